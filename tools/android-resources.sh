#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, test-only ones into
# target/test-classes), then runs aapt over the app's res/ and the AARs' res/ to write the R classes
# and the resource apk, and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
framework_res=$1
target=target
unpacked=$target/aars/unpacked
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
n=0
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    while IFS= read -r aar; do
        n=$((n + 1))
        dir=$unpacked/$n
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # An empty classes.jar (support-v4 only gathers other parts) makes unzip answer 11.
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done < <(find "$target/aars/$scope" -name '*.aar' 2>/dev/null | sort)
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
    --custom-package com.zenretra.ilk6yil ${extra:+--extra-packages "$extra"} \
    -J "$gen" -F "$target/resources.ap_"
# The sources keep their own com.zenretra.ilk6yil.Manifest.
rm -f "$gen/com/zenretra/ilk6yil/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.zenretra.ilk6yil
PROPS
