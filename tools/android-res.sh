#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, their res/ to aapt),
# runs Debian's aapt over src/main/res and them (R classes into target/generated-sources/r, the resource
# package into target/resources.ap_) and writes the config by which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the manifest's own (com/pelvador/rtc/R.java is kept as written)
packages="com.zxy.studentapp com.alritec.commonlib com.zxy.videolib com.zxy.gensee com.pelvador.uilibs"
packages="$packages com.cyvolio.recorder com.yongchun.library com.example.paylib"

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res_args=()
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    # -n: a class the project compiles over an AAR's class is not overwritten on the next build
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -n "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages $pkg"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(echo $packages | tr ' ' '\n' | sort -u | paste -sd: -)"
# com.zxy.studentapp keeps the Manifest class it was given; aapt's copy of it would clash
rm -f "$target/generated-sources/r/com/zxy/studentapp/Manifest.java"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_package
EOF
