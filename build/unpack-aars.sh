#!/usr/bin/env bash
# Run by Maven (generate-sources). Merges the classes of the AARs and jars that the pom copied to
# target/aar into target/classes, then runs one aapt call over the app's res and every AAR's res:
# it writes target/app.apk (the resources Robolectric loads) and the libraries' own R classes.
# The app's R stays the hand-written src/main/java/com/jalroza/goldanalyzer/R.java.
set -euo pipefail
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() packages=()
for f in aar/*.jar; do unzip -qo "$f" -d classes; done
for f in aar/*.aar; do
    d=aar-x/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes
    done
    [ -d "$d/res" ] || continue
    # aapt v1 takes neither the short <id name=".."/> form nor API 31's android:lStar.
    find "$d/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
        -e '/<attr name="android:lStar"\/>/d' -e 's/android:lStar/lStar/g' {} +
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --custom-package androidx.core --extra-packages "$(IFS=:; echo "${packages[*]}")" -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
