#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# maven-dependency-plugin has copied every AAR to target/aars/{main,test}/*.aar.
#   1. unpacks each AAR to target/aars/{main,test}/<name>/ and extracts its classes.jar
#      (and libs/*.jar) into target/classes, the one directory Maven puts on the compile
#      and test classpaths.  kotlinc does not see nested classes in its own output
#      directory, so the pom makes kotlinc write to target/kotlin-classes (-d) and copies
#      that into target/classes before javac runs.  Test-only AARs (androidx.test:monitor)
#      go there too: target/test-classes is kotlinc's test output directory;
#   2. makes the AARs' res/ acceptable to aapt v1 and builds a small "android" package with
#      the framework resources of API 30+ that Debian's API-29 framework-res.apk lacks
#      (tools/aapt-compat.py);
#   3. runs Debian's aapt: the compiled resources target/aapt/resources.ap_ (app + all
#      libraries + assets) and the symbol table target/aapt/R.txt;
#   4. writes R.java for the app and for each library package (tools/gen-r.py) into
#      target/generated-sources/aapt;
#   5. writes com/android/tools/test_config.properties for Robolectric (binary resources);
#   6. copies src/main/java and stubs/ to target/sources/{main,stubs}, less the paths named in
#      tools/leave-out.txt: what the build compiles.
# The support-library AARs (SmartRefreshLayout, vlayout) are jetified (tools/Jet.java) first.
# usage: android-res.sh <project basedir> <project build directory> <app package> <android-all jar>
set -euo pipefail
base=$1 target=$2 app_package=$3 android_all=$4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$target/aars
gen=$target/generated-sources/aapt
out=$target/aapt
cfg=$target/generated-test-resources/robolectric/com/android/tools

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# 6. the sources the build compiles: src/main/java and stubs/ less tools/leave-out.txt
rm -rf "$target/sources"
mkdir -p "$target/sources/main" "$target/sources/stubs"
python3 - "$base" "$target/sources" <<'PY'
import os, shutil, sys
base, out = sys.argv[1:3]
left = set()
for line in open(os.path.join(base, 'tools', 'leave-out.txt'), encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        left.add(line)
n = 0
for root, name in (('src/main/java', 'main'), ('stubs', 'stubs')):
    for d, _, files in os.walk(os.path.join(base, root)):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), base)
            if rel in left or not f.endswith(('.kt', '.java')):
                continue
            dest = os.path.join(out, name, os.path.relpath(rel, root))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(base, rel), dest)
            n += 1
print('sources: %d files in the build, %d left out (tools/leave-out.txt)' % (n, len(left)))
PY

# every build starts from empty class directories: no stale app classes next to the AAR classes
rm -rf "$gen" "$out" "$target/classes" "$target/kotlin-classes"
mkdir -p "$gen" "$out/aapt-r-java" "$cfg" "$target/classes"

extract_classes() { # <aar dir> <destination>
  local d=$1 dest=$2 j s rc
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # keep META-INF/*.kotlin_module (kotlinc needs them for top-level/extension functions);
    # service files of several AARs are concatenated instead of overwritten
    # (exit code 11 = an -x pattern matched nothing)
    rc=0
    unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/services/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      2> >(grep -v '^caution: excluded filename not matched' >&2) || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }
    for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
      mkdir -p "$dest/META-INF/services"
      unzip -p "$j" "$s" >> "$dest/$s"
    done
  done
  return 0
}

shopt -s nullglob
for a in "$aars"/main/*.aar "$aars"/test/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$a" -d "$d"
done

# SmartRefreshLayout and vlayout are built on the support library: rewrite them to AndroidX
jet_cp=$(ls "$target"/jetifier/*.jar | tr '\n' ':')
for d in "$aars"/main/refresh-*/ "$aars"/main/vlayout-*/; do
  d=${d%/}
  java -cp "$jet_cp" "$base/tools/Jet.java" "$d/classes.jar" "$d/classes-jetified.jar" >/dev/null
  mv "$d/classes-jetified.jar" "$d/classes.jar"
done

res_args=()
app_res=()
[ -d "$base/src/main/res" ] && { res_args+=(-S "$base/src/main/res"); app_res=(--scan "$base/src/main/res"); }
for d in "$aars"/main/*/; do
  d=${d%/}
  extract_classes "$d" "$target/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
for d in "$aars"/test/*/; do
  extract_classes "${d%/}" "$target/classes"
done

# AARs are made by aapt2; rewrite the few forms aapt v1 rejects (see tools/aapt-compat.py)
python3 "$base/tools/aapt-compat.py" --ids-out "$out/compat-res" \
  "${app_res[@]}" --rewrite "$aars"/main/*/res \
  --supplement-out "$out/framework-supplement" --android-all "$android_all" --framework-res "$framework"
res_args+=(-S "$out/compat-res")
# framework resources of API 30+ (Debian's framework-res.apk is API 29), with their real ids
aapt package -f -x -M "$out/framework-supplement/AndroidManifest.xml" \
  -S "$out/framework-supplement/res" -F "$out/framework-supplement.apk"

# assets: the app's src/main/assets wins over the AARs' assets/ (cp -n)
mkdir -p "$out/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
for d in "$aars"/main/*/; do
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$out/assets/"
done
asset_args=()
[ -n "$(ls -A "$out/assets")" ] && asset_args=(-A "$out/assets")

# The resource table (resources.ap_) and the symbol list R.txt (aapt writes R.txt only
# together with -J; that R.java, full of javadoc, is not compiled).  -S order = priority:
# the app's res first, then the libraries; --auto-add-overlay lets later dirs add resources.
# "ResourceType W ... entry count inconsistent" comes from the two -I packages sharing id 0x01.
aapt package -f --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -I "$out/framework-supplement.apk" \
  "${res_args[@]}" "${asset_args[@]}" \
  -m -J "$out/aapt-r-java" --output-text-symbols "$out" \
  -F "$out/resources.ap_" 2> >(grep -v '^ResourceType W' >&2)

# R.java for the app (all symbols) and each library (the symbols of its own R.txt)
# (the frame module shares the app's resources: its R is the app's, under its own package)
python3 "$base/tools/gen-r.py" "$out/R.txt" "$app_package,cn.tortaren.www.frame" "$base/src/main/java" "$gen" "$aars"/main/*/

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
PROPS
echo "aapt: $((${#res_args[@]} / 2)) res dirs -> $out/resources.ap_"
