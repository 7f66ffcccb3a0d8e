#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) against the stub API server:
# prints what the first screen shows and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.dorromex.carpartsrecycling.AppStart
