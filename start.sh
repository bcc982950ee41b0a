#!/usr/bin/env bash
# The start command: builds, then starts the app the way a phone would (host/host/PhoneHost.java),
# with the API stand-in, and reads typed commands from standard input until it ends.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test \
  -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.PhoneHost
