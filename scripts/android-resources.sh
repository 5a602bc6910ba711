#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR that Maven copied, puts its classes on the class path,
# links the app's and the libraries' resources with Debian's aapt into R classes and a resources apk,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
build="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/aar-unpacked" "$build/generated-sources/r" "$build/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for file in "$build"/aar/*.aar; do
    aar="$build/aar-unpacked/$(basename "$file" .aar)"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$build/classes" -x 'META-INF/*' >/dev/null; fi
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$build/generated-sources/r" \
    --extra-packages "$extra" -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.melsalia
PROPS
