#!/usr/bin/env bash
# Run by the pom at generate-sources, after the AARs are copied to target/aar: puts their classes on
# the class paths (androidx.test's on the tests' alone) and makes R and the resource apk with aapt.
set -e
cd target
rm -rf aar-x r && mkdir -p aar-x r classes test-classes
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  out=classes; [[ $a == aar/androidx.test.* ]] && out=test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
