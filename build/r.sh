#!/bin/sh
# Makes R and target/resources.ap_: the app's resources and those of the AARs it uses, compiled by
# aapt against Debian's framework-res.apk, with the assets of src/main/assets. The app's own R packages come as the first argument.
set -e
T=target
rm -rf $T/aar-res
mkdir -p $T/generated-sources/r
P=$(python3 build/aar_res.py)
S=""
for d in $T/aar-res/*/res; do [ -d "$d" ] && S="$S -S $d"; done
A=""
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S $A -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "$1:$P"
