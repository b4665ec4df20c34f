// Runs inside gmavenplus-plugin (phase generate-sources) in the app module.
// 1. aapt package: app res + the res of every AAR listed by the android-libs module (target/aar/aars.tsv):
//    the resource APK (target/resources.ap_), the app's R.java, and an R.java for each library package
//    made from the library's R.txt.
// 2. Adds the R sources to the compile source roots.
// 3. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
def p = project.properties
def base = new File(project.basedir, '..').canonicalFile   // the project's root: src/main/{AndroidManifest.xml,res,assets}
def target = new File(project.build.directory)
def aapt = p['aapt.executable'] ?: 'aapt'
def framework = new File(p['aapt.framework'] ?: '/usr/share/android-framework-res/framework-res.apk')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def gen = new File(target, 'generated-sources/aapt')
def apk = new File(target, 'resources.ap_')
def tsvs = (p['android.aar.lists'] ?: '').split(',').collect { it.trim() }.findAll { it }.collect { new File(project.basedir, it) }

if (!framework.isFile()) throw new IllegalStateException("No ${framework}: apt-get install android-framework-res aapt")

def libs = []
tsvs.each { tsv ->
  if (!tsv.isFile()) throw new IllegalStateException("Missing ${tsv}: build the AAR module first (run mvn from the root)")
  tsv.eachLine('UTF-8') { line -> if (line.trim()) { def c = line.split('\t'); libs << [dir: new File(c[0]), pkg: c[1], id: c[2]] } }
}
libs = libs.unique { it.pkg }

// Skip aapt when nothing changed since the last run.
def inputs = [manifest] + (appRes.exists() ? appRes.listFiles().toList() : []) + (assets.exists() ? [assets] : []) + tsvs
def newest = 0L
inputs.each { f -> newest = Math.max(newest, f.lastModified()); if (f.isDirectory()) f.eachFileRecurse { newest = Math.max(newest, it.lastModified()) } }
if (!apk.exists() || apk.lastModified() < newest || !gen.exists()) {
  gen.deleteDir(); gen.mkdirs()
  def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
             '-M', manifest.path, '-I', framework.path, '-J', gen.path, '-F', apk.path, '-S', appRes.path]
  libs.each { if (new File(it.dir, 'res').isDirectory()) cmd += ['-S', new File(it.dir, 'res').path] }
  if (assets.isDirectory()) cmd += ['-A', assets.path]
  def symbols = new File(target, 'aapt-symbols'); symbols.deleteDir(); symbols.mkdirs()
  cmd += ['--output-text-symbols', symbols.path]
  log.info("aapt: app + ${libs.size()} libraries")
  def proc = cmd.execute()
  def out = new StringBuilder(), err = new StringBuilder()
  proc.waitForProcessOutput(out, err)
  if (proc.exitValue() != 0) {
    throw new IllegalStateException("aapt failed (${proc.exitValue()}):\n${err}\n${out}")
  }
  // R classes of the libraries: like the Android Gradle plugin, each holds only the symbols of its own
  // R.txt, with the values the app's table gave them (aapt's --extra-packages would copy the whole table
  // into every package: 1.7 million lines for 44 libraries, and 25 s more of javac).
  def table = [:]
  new File(symbols, 'R.txt').eachLine('UTF-8') { l -> def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/; if (m) table["${m[0][2]}/${m[0][3]}"] = [m[0][1], m[0][4]] }
  int missing = 0
  libs.each { lib ->
    def rtxt = new File(lib.dir, 'R.txt')
    if (!rtxt.isFile()) return
    def byType = new TreeMap<String, List<String>>()
    rtxt.eachLine('UTF-8') { l ->
      def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) /
      if (!m) return
      def key = "${m[0][2]}/${m[0][3]}"
      def v = table[key]
      // an AAR's R.txt also lists the symbols of the dependency versions it was built with; those that
      // the versions in use no longer have are left out (log at debug: mvn -X)
      if (v == null) { missing++; log.debug("aapt: ${lib.id}: ${key} not in the app's table"); return }
      byType.computeIfAbsent(m[0][2]) { [] } << "    public static final ${v[0]} ${m[0][3]} = ${v[0] == 'int[]' ? v[1].trim() : v[1]};"
    }
    def f = new File(gen, lib.pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
      w << "/* Written by build-tools/aapt.groovy from ${lib.id} R.txt and the app's aapt table. */\n"
      w << "package ${lib.pkg};\n\npublic final class R {\n"
      byType.each { type, fields -> w << "  public static final class ${type} {\n" << fields.join('\n') << "\n  }\n" }
      w << "}\n"
    }
  }
  log.info("aapt: wrote R for ${libs.size()} library packages (${missing} symbols of older dependency versions left out)")
} else {
  log.info("aapt: resources up to date")
}
project.addCompileSourceRoot(gen.path)

def pkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = pkg
cfg.withWriter('UTF-8') { props.store(it, 'Written by build-tools/aapt.groovy for Robolectric') }
