#!/usr/bin/env bash
# Start command: starts the bot stand-in server (stubs/bot_server) on a free port of this machine,
# then runs the app under Robolectric from SplashActivity against it (src/test/java/.../StartApp):
# first launch, intro, sign-in, then each argument is typed and sent as a chat message and the
# chat is printed bubble by bubble. Usage: bash scripts/start.sh "hello" "image" "slider cats"
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
printf '%s\n' "$@" > target/start-messages.txt
python3 -u stubs/bot_server/server.py --port 0 > target/bot-server.out 2> target/bot-server.log &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  url=$(sed -n 's/^listening on //p' target/bot-server.out)
  [ -n "$url" ] && break
  sleep 0.1
done
[ -n "$url" ] || { echo "bot server did not start" >&2; exit 1; }
echo "bot stand-in server: $url"
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Deqvi.api.url="$url" -Dstart.messages="$PWD/target/start-messages.txt" 2>&1 \
  | grep -vE '^\[(WARNING|Robolectric)\]|WARNING:|^\s*$'
