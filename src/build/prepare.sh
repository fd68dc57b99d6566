#!/usr/bin/env bash
# Run by Maven at generate-sources: prepare.sh <target> <basedir> <local repository> <not-yet list>
# 1. links every source of src/main/java and stubs/*/ into <target>/sources, less the not-yet list
#    (paths or package folders relative to src/main/java; "-" means none);
# 2. unpacks the AARs' classes onto the class path;
# 3. makes R for the app, its flavour package and each AAR package with Debian's aapt;
# 4. makes the kotlinx.android.synthetic properties from the layouts;
# 5. writes Robolectric's test config.
set -euo pipefail
target=$1; base=$2; repo=$3; notyet=${4:-}
app=com.cylelix.lom
flavour=com.cylelix.tom.polesantesaintjean.masterclass
main=$base/src/main
mkdir -p "$target"

# 1. sources
src=$target/sources
rm -rf "$src"; mkdir -p "$src"
excluded=0
link_root() { # root, apply-the-not-yet-list
  local root=$1 filter=$2 rel
  [ -d "$root" ] || return 0
  while IFS= read -r -d '' f; do
    rel=${f#$root/}
    skip=
    if [ "$filter" = 1 ] && [ "$notyet" != "-" ]; then
      for p in $notyet; do
        case "$rel" in "${p%/}"|"${p%/}"/*) skip=1; break;; esac
      done
    fi
    if [ -n "$skip" ]; then excluded=$((excluded+1)); continue; fi
    mkdir -p "$src/$(dirname "$rel")"
    ln -s "$f" "$src/$rel"
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
}
link_root "$main/java" 1
for s in "$base"/stubs/*/; do [ -d "$s" ] && link_root "${s%/}" 0; done
echo "prepare: $(find "$src" -type l | wc -l) sources in the build, $excluded not yet"

# 2. AARs
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes"
unpack() { # list-file classes-dir
  { tr ':' '\n' <"$1"; echo; } | while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
      done
      # aapt 1 rejects <id name=".."/> in values files
      if [ -d "$dir/res" ]; then
        grep -rlE '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
      fi
      touch "$dir/.done"
    fi
    echo "$dir"
  done
}
mapfile -t mainaars < <(unpack "$target/aar-main.list" "$target/classes")
unpack "$target/aar-test.list" "$target/test-classes" >/dev/null

# 3. aapt
gen=$target/generated-sources/aapt
stamp=$target/aapt/stamp
mkdir -p "$gen" "$target/aapt"
state=$( { cat "$target/aar-main.list"; find "$main/AndroidManifest.xml" "$main/res" "$main/assets" -type f -printf '%p %T@ %s\n' 2>/dev/null | sort || true; } | md5sum)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$state" ] && [ -d "$gen/com" ]; then
  echo "prepare: aapt up to date"
else
  args=(-S "$main/res"); pkgs=$flavour
  for d in "${mainaars[@]}"; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] || continue
    if [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ]; then continue; fi
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg";; esac
  done
  assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/aapt/resources.ap_" \
    --extra-packages "$pkgs"
  echo "$state" >"$stamp"
fi

# 4. kotlinx.android.synthetic
"$JAVA_HOME/bin/java" "$base/src/build/SyntheticGen.java" "$main/res" "$target/generated-sources/synthetic" "$app" \
  "$target/sources" "$target/classes"

# 5. Robolectric
mkdir -p "$target/test-classes/com/android/tools"
cat >"$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=$app
CONF
