// Runs inside gmavenplus-plugin (phase generate-sources) in the app module.
// Copies the project's sources (src/main/java and stubs/ at the root) to target/included-sources, less the
// files named in build-tools/compile-exclude.txt (one path under src/main/java a line; '#' starts a comment).
// kotlinc and javac both compile that copy, so the one list holds for both.
def root = new File(project.basedir, '..').canonicalFile
def out = new File(project.build.directory, 'included-sources')
def excluded = new File(root, 'build-tools/compile-exclude.txt').readLines('UTF-8')
    .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set
def wanted = [:]
[new File(root, 'src/main/java'), new File(root, 'stubs')].each { dir ->
  if (!dir.isDirectory()) return
  dir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
    def rel = dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
    if (dir.name == 'java' && excluded.contains(rel)) return
    if (wanted.containsKey(rel)) throw new IllegalStateException("${rel} stands in both src/main/java and stubs/")
    wanted[rel] = f
  }
}
out.mkdirs()
// drop what is no longer wanted, copy what is new or changed (timestamps kept, for incremental Kotlin)
out.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def rel = out.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
  if (!wanted.containsKey(rel)) f.delete()
}
int copied = 0
wanted.each { rel, src ->
  def dest = new File(out, rel)
  if (!dest.exists() || dest.lastModified() != src.lastModified() || dest.length() != src.length()) {
    dest.parentFile.mkdirs()
    dest.bytes = src.bytes
    dest.setLastModified(src.lastModified())
    copied++
  }
}
log.info("sources: ${wanted.size()} files in the build (${excluded.size()} excluded), ${copied} copied")
