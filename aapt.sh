#!/bin/bash
# Runs in Maven's generate-sources: unpacks the AARs that Maven copied (their classes into
# target/classes, test-only ones into target/test-classes) and has Debian's aapt make R.java for
# the app and every AAR package, and the resource APK (target/app.ap_) that Robolectric loads.
cd "$(dirname "$0")/target" || exit 1
mkdir -p aars classes test-classes generated-sources/r
res=() pkgs=()
for a in aar/*.aar aar-test/*.aar; do
    x=aars/$(basename "$a" .aar)
    out=classes; [ "${a%%/*}" = aar-test ] && out=test-classes
    rm -rf "$x" && unzip -qo "$a" -d "$x" || exit 1
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $out || exit 1; fi
    done
    [ $out = classes ] || continue
    [ -d "$x/res" ] && res+=(-S "$x/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
exec aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
