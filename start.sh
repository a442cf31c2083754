#!/usr/bin/env bash
# Starts the backend stand-in and the app under Robolectric (the host) at its launcher activity on a
# 1920x1200 landscape screen, with its address settings pointed at the stand-in. It prints the text
# the screen shows and saves target/screen.png. With --login ID:PASSWORD it then logs in on the
# login form as a user would (target/screen-login.png). With --main it opens the main screen behind
# the login check, with the state a login leaves, and plays the first channel (target/screen-main.png).
cd "$(dirname "$0")"
args=()
[ "$1" = "--login" ] && args+=("-Dlogin=$2")
[ "$1" = "--main" ] && args+=("-Dmain")
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}" 2>&1 | grep -v '^\[\|^	at \|^java.lang.Throwable'
