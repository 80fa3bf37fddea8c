#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aars (classes into target/classes, test-only ones into target/test-classes) and links
# the app's resources with theirs through Debian's aapt. The committed R.java stays the app's R.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes" "$t/aapt" "$t/generated-sources/aapt"
res=() pkgs=()
for aar in "$t"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar/$name
    out=$t/test-classes
    [ -f "$t/aars/main/$name.aar" ] && out=$t/classes
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    if [ "$out" = "$t/classes" ] && [ -d "$d/res" ]; then
        # aapt v1 reads no <id name="…"/> shorthand
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/aapt/resources.ap_"
rm -f "$t/generated-sources/aapt/com/minebex/tjb/R.java"
