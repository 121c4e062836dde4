#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied
# into target/aars, puts their classes on the class path and links the app's resources with theirs
# through Debian's aapt (v1) into R and target/resources.ap_, which Robolectric reads.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

unpack() { # $1 = aar, $2 = where its classes go
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three aapt2-era forms: rewrite them.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  return 0
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do [ -f $T/aars/main/$(basename "$a") ] || unpack "$a" $T/test-classes; done

# aapt takes the first -S that defines a resource: the app, then material, then appcompat, the rest.
res=(-S src/main/res)
for d in $T/aar/material-* $T/aar/appcompat-1* $T/aar/*; do
  [ -d "$d/res" ] && [[ " ${res[*]} " != *" $d/res "* ]] && res+=(-S "$d/res")
done
pkgs=()
for d in $T/aar/*; do
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_

# Each library's R is a full copy of the app's: make it a thin class whose nested classes extend
# the app's, so that a library reads the same ids (static fields resolve through the superclass).
app=$T/generated-sources/r/com/melteto/starlike/R.java
sed -i 's/public static final class/public static class/' $app
for p in "${pkgs[@]}"; do
  f=$T/generated-sources/r/${p//.//}/R.java
  { echo "package $p;"; echo "public final class R {"
    grep -o 'public static class [a-z]*' $app | awk '{print "  public static final class " $4 " extends com.melteto.starlike.R." $4 " {}"}'
    echo "}"; } > "$f"
done
