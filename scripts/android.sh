#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aar,
# puts their jars on the class path (androidx.test ones on the test class path), then runs
# Debian's aapt once over the app's and the AARs' resources to make R and target/resources.ap_.
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top/target"
res="-S $top/src/main/res"
packages=""
for aar in aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/target/$aar")
    case "$aar" in
        aar/androidx.test*) out="$top/target/test-classes" ;;
        *) out="$top/target/classes" ;;
    esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out" && jar xf "$top/target/$jar"); fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res="$res -S $top/target/$dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk $res \
    -J generated-sources/r --extra-packages "${packages#:}" -F resources.ap_
