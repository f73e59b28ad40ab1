#!/usr/bin/env bash
# Stand-in for the 1-wire bus (a device): runs a command with a folder of device files shown at
# /sys/bus/w1/devices, so that `cat /sys/bus/w1/devices/<usc>/w1_slave` reads <folder>/<usc>/w1_slave.
# Each w1_slave holds the kernel's two lines, e.g.
#   72 01 4b 46 7f ff 0e 10 57 : crc=57 YES
#   72 01 4b 46 7f ff 0e 10 57 t=23125
# Needs root: it works in a private mount namespace and leaves the real /sys untouched.
# Usage: stubs/w1/run-with-w1.sh <devices folder> <command> [args...]
set -euo pipefail
if [ $# -lt 2 ]; then
    echo "usage: $0 <devices folder> <command> [args...]" >&2
    exit 2
fi
devices=$(cd "$1" && pwd)
shift
exec unshare -m --propagation private bash -c '
    mount -t tmpfs w1-stand-in /sys/bus
    mkdir -p /sys/bus/w1/devices
    mount --bind "$0" /sys/bus/w1/devices
    exec "$@"' "$devices" "$@"
