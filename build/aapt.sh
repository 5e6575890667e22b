#!/bin/sh
# Unpacks the copied aars (classes into the class output, res kept per aar) and has Debian's
# aapt make R for the app, the aars that carry resources, and com.app.media.moneitizing.
# Arguments: the build directory and the framework-res.apk to compile against.
set -e
out="$1"; framework="$2"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=""; packages="com.app.media.moneitizing"
for f in "$out"/aars/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$out/aar/$n"
    [ -f "$out/aar/$n/classes.jar" ] && unzip -qo "$out/aar/$n/classes.jar" -d "$out/classes"
    if [ -d "$out/aar/$n/res" ] && [ -n "$(ls "$out/aar/$n/res")" ]; then
        res="$res -S $out/aar/$n/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$n/AndroidManifest.xml" | head -1)
        # cardview's R is part of the sources, with its own numbers.
        [ "$p" != "androidx.cardview" ] && packages="$packages:$p"
    fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"
