#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, installing what a fresh machine lacks and
# starting the Parse server first. Arguments go on to Maven, e.g. -Dtest=FirstIconTest.
set -eu
cd "$(dirname "$0")"
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi
bash server/start.sh
mvn -B -ntp test "$@"
