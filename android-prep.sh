#!/usr/bin/env bash
# Android steps that Maven cannot do by itself. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies has copied every AAR to target/aars/.
#  s. src/main/java/.../domain/database -> target/kapt-src (what kapt sees); `android-prep.sh sources`, run after
#     kapt: src/main/java less the files named in left-out.txt -> target/app-src (the build's source root)
#  0. each target/aars/X.aar -> target/aar/X/ (classes.jar, libs/, res/, assets/, manifest, R.txt);
#     one that uses the support library (android.support.*) is jetified first -> target/aars-jetified/X.aar
#  1. classes.jar and libs/*.jar of each AAR -> target/classes (on every class path)
#  2. aapt (v1): app res + each AAR's res -> R.java of the app and of each library package, target/resources.ap_
#  3. BuildConfig.java; Robolectric's test_config.properties
set -euo pipefail
cd "$(dirname "$0")"

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
MANIFEST=src/main/AndroidManifest.xml
# class path with jetifier-processor and its dependencies (pom.xml passes <classpath/>)
JETIFIER_CP=${1:-}

# `android-prep.sh sources` (phase generate-resources, after kapt): every file of src/main/java but those that
# left-out.txt names -> target/app-src, the build's source root
if [ "${1:-}" = sources ]; then
  rm -rf "$T/app-src" && mkdir -p "$T/app-src"
  (cd src/main/java && find . -type f | sed 's#^\./##' | sort) \
    | grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's#^src/main/java/##' left-out.txt) \
    | (cd src/main/java && xargs -d '\n' cp --parents -t "../../../$T/app-src")
  echo "android-prep: $(find "$T/app-src" -type f | wc -l) source files in the build ($(grep -c '^src/' left-out.txt || true) left out)"
  exit 0
fi

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# s. kapt (Room) sees only domain/database: app-src stays empty until `android-prep.sh sources` (after kapt)
rm -rf "$T/app-src" "$T/kapt-src" && mkdir -p "$T/kapt-src/com/belteto/belteto/domain"
cp -r src/main/java/com/belteto/belteto/domain/database "$T/kapt-src/com/belteto/belteto/domain/"

# 0. unpack (only AARs that are new or changed since the last run)
mkdir -p "$T/aar" "$T/aars-jetified"
changed=()
jetify=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    changed+=("$a")
    rm -f "$T/aars-jetified/$(basename "$a")"
    # never the androidx artifacts themselves (as AGP): androidx.core keeps android.support.v4.* classes of its own
    case $(basename "$a") in androidx.*|com.google.android.material.*) ;; *) jetify+=("$a") ;; esac
  fi
done
if [ ${#jetify[@]} -gt 0 ]; then
  [ -n "$JETIFIER_CP" ] || { echo "android-prep: no jetifier class path (argument 1); run it through Maven" >&2; exit 1; }
  java -cp "$JETIFIER_CP" Jetify.java "$T/aars-jetified" "${jetify[@]}" | sed 's/^/android-prep: /'
fi
for a in "${changed[@]}"; do
  d="$T/aar/$(basename "$a" .aar)"
  src=$a
  [ -f "$T/aars-jetified/$(basename "$a")" ] && src="$T/aars-jetified/$(basename "$a")"
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$src" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  # AAR resources are written for aapt2; two of its shorthands that aapt (v1) rejects
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
  touch "$d"
done

res_args=()
asset_args=()
packages=()
rm -rf "$T/rtxt" && mkdir -p "$T/rtxt"
for d in "$T"/aar/*/; do
  d=${d%/}
  # 1. classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # 2. inputs for aapt
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    packages+=("$pkg")
    cat "$d/R.txt" >> "$T/rtxt/$pkg"
  fi
done

app_assets=()
[ -d src/main/assets ] && app_assets=(-A src/main/assets)

# 2a. the app's R.java (final ids, all resources) + R.txt + the binary resources
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S src/main/res "${res_args[@]}" \
  "${app_assets[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" \
  -F "$T/resources.ap_"

# 2b. one R.java per library package, as AGP does it: the names in the AAR's R.txt, the app's ids
for f in "$T"/rtxt/*; do
  pkg=$(basename "$f")
  out="$T/generated-sources/r/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    seen[$2 " " $3]++ { next }
    !(($2 " " $3) in id) { missing++; next }
    {
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
      print "}"
    }' "$T/R.txt" "$f" > "$out"
done

# 3. BuildConfig (what the Android Gradle plugin generates; the code reads BUILD_TYPE and VERSION_NAME)
app_pkg=$(manifest_package "$MANIFEST")
mkdir -p "$T/generated-sources/r/${app_pkg//.//}"
cat > "$T/generated-sources/r/${app_pkg//.//}/BuildConfig.java" <<EOF
package $app_pkg;

public final class BuildConfig {
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "${BUILD_TYPE:-release}";
  public static final String VERSION_NAME = "${VERSION_NAME:-9.14.0.0}";
}
EOF

# Robolectric reads this from the test class path (binary resources mode)
root=$(pwd)
{
  echo "android_merged_manifest=$root/$MANIFEST"
  echo "android_resource_apk=$root/$T/resources.ap_"
  echo "android_custom_package=$app_pkg"
} > "$T/test-classes/com/android/tools/test_config.properties"

echo "android-prep: $(ls -d "$T"/aar/*/ | wc -l) AARs, R for $app_pkg + ${#packages[@]} library packages"
