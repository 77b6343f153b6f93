#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the AARs that Maven copied to
# target/aars on the class paths, links the app's and the AARs' resources with Debian's aapt into R
# and a resources apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
args=() packages=()
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p $classes
    for aar in $t/aars/$scope/*.aar; do
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $classes
        done
        if [ $scope = main ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
            # aapt v1 rejects some newer resource syntax: these patches keep the same meaning.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
                -e 's|\(<attr [^>]*name="android:[^"]*"[^>]*\) format="[^"]*"|\1|g' \
                -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
                -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
            args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I $framework -J $t/generated-sources/r -F $t/compass.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# core's classes read the styleable index of android:lStar, removed above: it gets lStar's index.
grep -rl 'ColorStateListItem_lStar' $t/generated-sources/r | xargs -r sed -i \
    's|\(int ColorStateListItem_lStar *= *\([0-9]*\);\)|\1 public static final int ColorStateListItem_android_lStar=\2;|'
config=$t/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/compass.ap_
android_custom_package=com.lorvonix.compass
END
