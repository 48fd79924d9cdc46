#!/usr/bin/env bash
# Builds the game, starts the score server stand-in on this machine and MicroEmulator's window.
# The server stops when the emulator closes. Without a display: xvfb-run -a ./run.sh
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
port=$(sed -n 's/^Score-Server: .*:\([0-9]*\).*/\1/p' target/Balls_N30.jad)
java stubs/score-server/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
java -cp "$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar" \
	org.microemu.app.Main --resizableDevice 96 65 target/Balls_N30.jad
