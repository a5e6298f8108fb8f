#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts each AAR's classes on the class path,
# makes R and the resources apk with Debian's aapt, and tells Robolectric where they are.
#   resources.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res" \
         "$target/test-classes/com/android/tools"

# Classes of every AAR (copied by maven-dependency-plugin): the app's into target/classes,
# the tests' (androidx.test) into target/test-classes.
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    out="$target/classes"
    [[ $aar == */test-aars/* ]] && out="$target/test-classes"
    name=$(basename "$aar" .aar)
    stamp="$(dirname "$aar")/.$name.unpacked"
    [ "$stamp" -nt "$aar" ] && continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'res/*' -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unzip -qq -o "$tmp/classes.jar" -x 'META-INF/*' -d "$out" 2>/dev/null
    if [ -d "$tmp/res" ] && [[ $name == *recyclerview-v7* ]]; then
        rm -rf "$target/aar-res/$name"; cp -r "$tmp/res" "$target/aar-res/$name"
    fi
    rm -rf "$tmp"; touch "$stamp"
done

# R (the app's, and recyclerview's, which reads its own) and the resources apk.
extra=()
[ -d "$base/src/main/assets" ] && extra+=(-A "$base/src/main/assets")
for res in "$target"/aar-res/*; do
    [ -d "$res" ] && extra+=(-S "$res")
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.recyclerview \
    -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${extra[@]}" \
    -I "$framework" -F "$target/resources.ap_"
# The app's own Manifest.java (src/main/java) is the one copy of that class.
rm -f "$target/generated-sources/r/com/android/spiderscan/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.android.spiderscan
PROPS
