#!/usr/bin/env bash
# 运行示例：编译，在本机回环地址上启动注册中心和两个提供者的替身，带着给定的参数运行示例，
# 最后按进程号停掉启动的进程。用法：bash stubs/run-example.sh 名字...
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:target/test-classes:$(cat target/classpath.txt)"
service=com.dorviria.example.HelloService
pids=()
trap 'kill "${pids[@]}"' EXIT
java -cp "$cp" com.dorviria.stubs.ProviderStub 9101 $service=com.dorviria.stubs.HelloServiceImpl & pids+=($!)
java -cp "$cp" com.dorviria.stubs.ProviderStub 9102 $service=com.dorviria.stubs.HelloServiceImpl & pids+=($!)
java -cp "$cp" com.dorviria.stubs.RegistryStub 9100 $service=127.0.0.1:9101,127.0.0.1:9102 & pids+=($!)
for port in 9100 9101 9102; do
    until (: > /dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
done
java -cp "$cp" com.dorviria.example.HelloExample 127.0.0.1 9100 "$@"
