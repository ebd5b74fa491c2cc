#!/usr/bin/env bash
# Starts the app's Parse server on this machine: parse-server (npm) on a private PostgreSQL cluster,
# both on 127.0.0.1, installing what is missing. The server runs on in the background; run again, it
# leaves a running one as it is.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
app_id=$(sed -n 's:.*name="parse_app_id">\([^<]*\)<.*:\1:p' "$here/../src/main/res/values/strings.xml")
pg_port=5433
data=${TMPDIR:-/tmp}/silentmodetoggle-pg

if curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then echo "Parse server already running"; exit 0; fi

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
pg_bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm install --no-audit --no-fund --loglevel=error)

as_pg=()
[ "$(id -u)" = 0 ] && as_pg=(runuser -u postgres --)
mkdir -p "$data"
[ "$(id -u)" = 0 ] && chown postgres "$data"
if [ ! -f "$data/PG_VERSION" ]; then
  "${as_pg[@]}" "$pg_bin/initdb" -D "$data" -U postgres --auth=trust >/dev/null
fi
if ! "${as_pg[@]}" "$pg_bin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
  "${as_pg[@]}" "$pg_bin/pg_ctl" -D "$data" -l "$data/postgres.log" -w \
    -o "-h 127.0.0.1 -p $pg_port -k $data" start >/dev/null
fi
psql=("$pg_bin/psql" -h 127.0.0.1 -p "$pg_port" -U postgres -qtA)
[ -n "$("${psql[@]}" -c "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" ] || "${psql[@]}" -c "CREATE ROLE parse LOGIN"
[ -n "$("${psql[@]}" -c "SELECT 1 FROM pg_database WHERE datname = 'parse'")" ] || "${psql[@]}" -c "CREATE DATABASE parse OWNER parse"

# Run from the data folder, where parse-server also puts the logs it opens before reading --logsFolder.
cd "$data"
master_key=$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')
setsid nohup "$here/node_modules/.bin/parse-server" --appId "$app_id" --masterKey "$master_key" \
  --databaseURI "postgres://parse@127.0.0.1:$pg_port/parse" --host 127.0.0.1 --port 1337 \
  --mountPath /parse --allowClientClassCreation true --logsFolder "$data/logs" >"$data/parse-server.log" 2>&1 < /dev/null &

for _ in $(seq 60); do
  if curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then echo "Parse server on http://127.0.0.1:1337/parse/"; exit 0; fi
  sleep 0.5
done
echo "Parse server did not answer; see $data/parse-server.log" >&2
exit 1
