#!/bin/sh -e
# Does what Gradle's Android plugin would (AAR classes, resources, R classes, Capacitor), then mvn test.
npm install
mvn -q dependency:copy-dependencies
t=target c=target/classes C=node_modules/@capacitor/android/capacitor/src/main p=
mkdir -p $c $t/res $t/gen $t/aar
for a in $t/dependency/*.aar; do
  n=$t/aar/$(basename $a .aar); unzip -qo $a -d $n; unzip -qo $n/classes.jar -d $c
  p=$p:$(grep -o 'package="[^"]*' $n/AndroidManifest.xml | cut -c10-)
  [ ! -d $n/res ] || aapt2 compile --dir $n/res -o $t/res/${n##*/}.zip
done
aapt2 compile --dir $C/res -o $t/res/capacitor.zip
aapt2 compile --dir src/main/res -o $t/app.zip
aapt2 link -o $t/app.apk -I $t/dependency/android-all-*.jar --manifest src/main/AndroidManifest.xml --java $t/gen \
  --custom-package com.getcapacitor.android --extra-packages ${p#:} --auto-add-overlay -A src/main/assets -A $C/assets $t/res/*.zip -R $t/app.zip
javac -nowarn -d $c -cp "$c:$(echo $t/dependency/*.jar | tr ' ' :)" $(find $C/java $t/gen -name '*.java')
mvn test
