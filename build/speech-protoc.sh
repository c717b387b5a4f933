#!/bin/sh
# Generates the speech SDK's protobuf messages and gRPC stubs from src/main/proto with protoc and
# protoc-gen-grpc-java from Maven Central (copied to target/protoc for x86_64 and aarch64; this
# machine's one is used). A class that src/main/java already holds is left to that copy.
set -e
T=target
case $(uname -m) in aarch64|arm64) A=linux-aarch_64 ;; *) A=linux-x86_64 ;; esac
O=$T/generated-sources/proto
rm -rf $O && mkdir -p $O
chmod +x $T/protoc/*.exe
$T/protoc/protoc-$A.exe -Isrc/main/proto -I$T/proto-include --java_out=$O \
  --plugin=protoc-gen-grpc-java=$T/protoc/grpc-java-$A.exe --grpc-java_out=$O $(find src/main/proto -name '*.proto')
(cd $O && find . -name '*.java') | while read f; do [ ! -e "src/main/java/$f" ] || rm "$O/$f"; done
