/*
 * Walks every file under pkgPath and picks each .class file whose path contains one of the pkgName
 * packages as whole segments. It loads that class without running its static initialisers and
 * collects the declared types of its fields marked @MoConsummer. Paths are made root-relative with
 * forward slashes first, so the matching also works with Windows separators. A class that cannot
 * be loaded stops the scan with ClassNotFoundException, and the result is a set, so a type marked
 * in several fields appears once.
 */
package com.dorviria.directory;

import com.dorviria.annotation.MoConsummer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 扫描包下被 @MoConsummer 标记的字段，得到服务接口
 */
public class ConsummeScannerController {

    private String[] pkgName;

    private String pkgPath;

    public ConsummeScannerController(String[] pkgName, String pkgPath) {
        this.pkgName = pkgName;
        this.pkgPath = pkgPath;
    }

    /**
     * 开始扫描
     * @return 服务接口
     */
    public Set<Class> scannerInvoke() throws IOException, ClassNotFoundException {
        Path root = Paths.get(pkgPath);
        List<String> files;
        try (Stream<Path> stream = Files.walk(root)) {
            files = stream.filter(path -> path.toString().endsWith(".class"))
                    .map(path -> "/" + root.relativize(path).toString().replace('\\', '/'))
                    .collect(Collectors.toList());
        }
        Set<Class> services = new HashSet<>();
        for (String file : files) {
            for (String pkg : pkgName) {
                // For "/target/classes/com/dorviria/example/HelloExample.class" and package
                // "com.dorviria.example", index points at "/com/...", so the substring below drops
                // that slash and ".class" and gives "com.dorviria.example.HelloExample"; a folder
                // "com/dorviria/examples" does not match, but subpackages do.
                int index = file.indexOf("/" + pkg.replace('.', '/') + "/");
                if (index < 0) {
                    continue;
                }
                String className = file.substring(index + 1, file.length() - ".class".length()).replace('/', '.');
                Class<?> clazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                for (Field field : clazz.getDeclaredFields()) {
                    if (field.isAnnotationPresent(MoConsummer.class)) {
                        services.add(field.getType());
                    }
                }
                // Stops at the first matching package, so a class that lies under two listed
                // packages is loaded and scanned once.
                break;
            }
        }
        return services;
    }
}
