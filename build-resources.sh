#!/usr/bin/env bash
# Puts the classes of every AAR that Maven copied to target/aars on the class path, and compiles the
# resources of the app, of its UI library and of every AAR with Debian's aapt: R classes for each
# package, target/resources.ap_ and the binary-resource settings Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar-res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res -S src/main/monte-res)
pkgs=com.cyroza.monte.library
for aar in $T/aars/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 1 rejects <id name="x"/>
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prisatia.player
android_merged_assets=$PWD/src/main/assets
PROPS
