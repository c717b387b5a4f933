#!/bin/sh
# Maven puts no AAR on a class path: the classes.jar of each AAR are unpacked into the classes
# (main AARs into target/classes, the tests' into target/test-classes).
T=target
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p $out
  for a in $T/aars/$kind/*.aar; do
    [ -f "$a" ] || continue
    rm -rf $T/aar-tmp
    unzip -qo "$a" classes.jar -d $T/aar-tmp 2>/dev/null && unzip -qo $T/aar-tmp/classes.jar -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $out
  done
done
rm -rf $T/aar-tmp
