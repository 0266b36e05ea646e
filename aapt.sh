#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks the AARs that Maven copied into target/aar, makes R and the
# resource apk with Debian's aapt, and tells Robolectric where the manifest and resources are.
# Usage: aapt.sh <project dir> <build dir>
set -e
base=$1; out=$2
cd "$out"
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=''; pkgs=''
for a in aar/*.aar; do
  d=aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  # the androidx.test AARs that Robolectric brings serve the tests only
  case $a in aar/androidx.test*) dest=test-classes;; *) dest=classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # unzip says 11 for a jar that holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
  done
  [ "$dest" = classes ] || continue
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res -A "$base/src/main/assets" \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.velnevan.velnevan\n' \
  "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" > test-classes/com/android/tools/test_config.properties
