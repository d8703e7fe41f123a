# Run by Maven (generate-sources), after it copied the AARs to target/aar: unpacks each AAR, puts its
# classes into target/classes, links src/main/res with the AARs' res/ by Debian's aapt into
# target/resources.apk, makes R for the app and each AAR's package, and tells Robolectric where they are.
set -e
framework=/usr/share/android-framework-res/framework-res.apk
res="" packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -I $framework \
    --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.apk
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dalneno.a2048fan
EOF
