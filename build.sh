#!/usr/bin/env bash
# Clean build + Robolectric tests in one command. Installs the Debian tools the build needs
# (aapt, framework-res.apk, unzip) when they are missing, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
exec mvn -B -ntp clean test "$@"
