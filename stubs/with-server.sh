#!/usr/bin/env bash
# Starts the back end stand-in (stubs/server under PHP's built-in server) on 127.0.0.1:8765, where
# the build points the app (pom.xml's swr.server), runs the command it is given, then stops the
# server and exits with the command's status. Its log is target/stub-server.log.
cd "$(dirname "$0")/.."
mkdir -p target
php -d upload_max_filesize=64M -d post_max_size=256M -S 127.0.0.1:8765 -t stubs/server > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for try in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/8765) 2> /dev/null && break
    sleep 0.1
done
"$@"
