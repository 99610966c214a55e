#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory.
# In : target/aars/*.aar   every AAR dependency (maven-dependency-plugin:copy-dependencies)
# Out: target/aar/<name>/  the unpacked AARs
#      target/classes/     each AAR's classes.jar (and libs/*.jar) unpacked: javac and tests see it
#      target/generated-sources/r/  R.java for the app and for every AAR package
#      target/resources.ap_         resources apk (arsc + binary manifest) that Robolectric loads
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29, package android-framework-res
T="$PWD/target"
R="$T/generated-sources/r"
rm -rf "$T/aar" "$T/aapt-ids" "$R" "$T/classes"   # no stale classes from an older AAR version
mkdir -p "$T/aar" "$T/classes" "$T/aapt-ids/values" "$R"
trap 'rm -rf "$T/aars"' EXIT   # copy-dependencies never removes stale AARs: start afresh each run

unpack() {   # unpack zip $1 into directory $2 (unzip is faster, jar is always there)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=()
asset_args=()
if [ -d src/main/assets ]; then asset_args+=(-A src/main/assets); fi
for aar in "$T"/aars/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unpack "$aar" "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unpack "$j" "$T/classes"; fi
  done
  # The old support library (28.0.0) defines the same resources as AndroidX, some with other
  # formats: only AndroidX's are compiled, and the support R classes take their values.
  if [ -d "$dir/res" ] && [[ "$dir" != *-28.0.0/ && "$dir" != *-28.0.0 ]]; then
    # aapt v1 shims: it does not know the <id name="x"/> shorthand, it rejects a format on an
    # android: attribute in <declare-styleable> ("already defined"), and a % in <dimen>.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p*\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
done
rm -f "$T/classes/module-info.class"

# aapt v1 rejects @id/x written before the @+id/x that creates it in the same layout (aapt2
# accepts it), so every @+id is declared up front as a values resource.
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$T"/aar/*/res 2>/dev/null | sort -u |
    sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#' || true
  echo '</resources>'; } > "$T/aapt-ids/values/ids.xml"

# On a conflict the leftmost -S wins (app first); aapt treats several -S as overlays, which needs
# --auto-add-overlay. Dirs for API > 29 (values-v31, color-v31) use resources this framework lacks.
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -S "$T/aapt-ids" "${asset_args[@]}" \
  -J "$R" --output-text-symbols "$T" -F "$T/resources.ap_" 2> "$T/aapt.log" \
  || { cat "$T/aapt.log" >&2; exit 1; }

# R for each AAR package, as the Android Gradle plugin does it: the symbols listed in that AAR's
# R.txt, with the app's final values (taken from the app's R.txt that aapt just wrote).
for dir in "$T"/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  mkdir -p "$R/${pkg//.//}"
  cat "$dir/R.txt" >> "$R/${pkg//.//}/R.txt"
done
find "$R" -name R.txt | while read -r txt; do
  pkg=$(dirname "${txt#"$R"/}" | tr / .)
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; val[k] = substr($0, 4); next }
    (($2 " " $3) in val) && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "    public static final " ($1 == "int" ? "int " : "int[] ") $3 " = " val[$2 " " $3] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"
          print "}" }' "$T/R.txt" "$txt" > "${txt%.txt}.java"
  rm "$txt"
done

# The code reads the app's R from packages of its own too: each gets the app's symbols.
for pkg in res app app.resources app.resources2 com.prisario.photoeditor com.prisario.file \
    com.prisario.adv core.app.editor com.app.editor; do
  mkdir -p "$R/${pkg//.//}"
  sed "s/^package com.prisario.gallery;/package $pkg;/" "$R/com/prisario/gallery/R.java" > "$R/${pkg//.//}/R.java"
done
