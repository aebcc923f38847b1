#!/bin/bash
# unpack-aars.sh MODULE_DIR : target/aar-files/*.aar -> target/aar/<name>/ (res, manifest, ...)
#                             and every classes.jar + libs/*.jar merged into target/classes
# META-INF stays (Kotlin reads top-level functions such as androidx.core.view.isVisible from *.kotlin_module),
# but jar signatures and manifests go.
set -euo pipefail
T=$(readlink -f "$1")/target
rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
n=0
for f in "$T"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
  n=$((n+1))
done
rm -f "$T"/classes/META-INF/MANIFEST.MF "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
echo "unpack-aars: $n AARs -> $T/classes ($(find "$T/classes" -name '*.class' | wc -l) classes)"
