#!/bin/bash
# Makes R.java for the app and every AAR package, and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do n=$(basename "$f" .aar); [ -d $T/aar/$n ] || unzip -qo "$f" -d $T/aar/$n; done
S=(); P=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
done
P+=(com.ellaza.android.mapbarmap); extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.rensaza.map
EOP
mkdir -p $T/classes; for j in $T/aar/*/classes.jar; do unzip -qo "$j" -d $T/classes -x "META-INF/*"; done
# aapt refuses asset names outside ASCII: add src/main/assets to the resource apk directly.
python3 - <<'EOP'
import os, zipfile
with zipfile.ZipFile('target/resources.ap_', 'a') as z:
    for root, _, files in os.walk('src/main/assets'):
        for f in files:
            p = os.path.join(root, f)
            z.write(p, 'assets/' + os.path.relpath(p, 'src/main/assets'))
EOP
