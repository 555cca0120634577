#!/usr/bin/env bash
# Builds, starts the stand-in servers on loopback and starts the app (MainActivity) under
# Robolectric, then plays the person's steps: tools/start.sh [--reset] [-f steps.txt | "step" ...]
# (steps: grant | deny | type <id> <text> | click <id> | wait <s>; see README.md).
# --reset forgets the device's storage and the servers' state (run/).
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "${1:-}" = --reset ]; then rm -rf run; shift; fi
mvn -B -q test-compile dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt >&2
exec java ${JAVA_OPTS:-} \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.syredor.pay.show.LauncherMain "$@"
