#!/usr/bin/env bash
# generate-sources: fetch the AARs of aars.txt (group:artifact:version[:test]) into target/aar/<scope>, unpack their
# classes (test scope: target/test-classes), build R.java and target/resources.ap_ with Debian's aapt 1 over
# src/main/res and every AAR's res, and write Robolectric's test_config.properties. $1: the local Maven repository.
set -euo pipefail
T=$PWD/target X=$PWD/target/aar-x
mkdir -p "$T"
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v s; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><scope>${s:-compile}</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < aars.txt
  echo '</dependencies></project>'; } > "$T/aars.pom"
mvn -q -B -f "$T/aars.pom" -Dmaven.repo.local="$1" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -DincludeTypes=aar -Dmdep.useSubDirectoryPerScope=true -DoutputDirectory="$T/aar"
rm -rf "$X" "$T/r"; mkdir -p "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for f in "$T"/aar/*/*.aar; do
  d=$X/${f#"$T"/aar/}; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  out=$T/classes; [[ $f == */aar/test/* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt 1 vs. AGP-era res: <id> tag; re-declared formats of android: attrs; "30%" in <dimen>; android:lStar and
# other API 30+ framework res unknown to aapt's API 29 framework-res.apk; forward @id references in layouts.
sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
  -e '/name="android:lStar"/d' "$X"/*/*/res/values*/*.xml
rm -rf "$X"/*/*/res/*-v3[0-9]*
find "$X" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J "$T/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar on API 31+: alias it to the res-auto lStar index
find "$T/r" -name R.java -exec sed -i 's/^\( *public static int ColorStateListItem_\)lStar\( *= *[0-9]*;\)/&\n\1android_lStar\2/' {} +
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=it.quanolio.shopping\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
