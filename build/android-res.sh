#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and
# links the app's and the AARs' resources with Debian's aapt into target/resources.ap_, with
# an R.java for each AAR package in target/generated-sources/aapt.
# Usage: sh build/android-res.sh <target dir> <framework-res.apk>
set -e
TARGET=$(cd "$1" && pwd)
FRAMEWORK=$2
UNPACKED=$TARGET/aar-unpacked
GEN=$TARGET/generated-sources/aapt
rm -rf "$UNPACKED" "$GEN"
mkdir -p "$UNPACKED" "$GEN" "$TARGET/classes"

RES_ARGS=""
PACKAGES=""
for aar in "$TARGET"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$UNPACKED/$name
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd "$TARGET/classes" && unzip -qo "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads <id name="x"/> only as <item type="id" name="x"/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS="$RES_ARGS -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES $pkg"
  fi
done


aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  -F "$TARGET/resources.ap_" \
  -J "$GEN" \
  --custom-package androidx.appcompat

# With a custom package aapt writes one R.java at the top of -J; each AAR package gets a copy.
for pkg in $(echo $PACKAGES | tr ' ' '\n' | sort -u); do
  mkdir -p "$GEN/$(echo "$pkg" | tr . /)"
  sed "s/^package androidx.appcompat;/package $pkg;/" "$GEN/R.java" > "$GEN/$(echo "$pkg" | tr . /)/R.java"
done
rm "$GEN/R.java"
