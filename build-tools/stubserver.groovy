// Runs inside gmavenplus-plugin (phase generate-sources) in the app module.
// Prepares the run's setting for the stub server (stubs/stubserver): each folder under stubs/server/data is a host
// name the server answers for. Writes target/stubserver/hosts (those names -> 127.0.0.1, for -Djdk.net.hosts.file)
// and, when the names change, a self-signed certificate for them: server.p12 (the server's key) and trust.p12
// (the certificate alone, for -Djavax.net.ssl.trustStore). Password "stubserver".
def root = new File(project.basedir, '..').canonicalFile
def data = new File(root, 'stubs/server/data')
def out = new File(project.build.directory, 'stubserver')
out.mkdirs()
def hosts = (data.listFiles()?.findAll { it.isDirectory() }?.collect { it.name }?.sort()) ?: []
new File(out, 'hosts').text = "127.0.0.1 localhost\n" + hosts.collect { "127.0.0.1 ${it}\n" }.join('')
def stamp = new File(out, 'hosts.cert')
def server = new File(out, 'server.p12'), trust = new File(out, 'trust.p12')
if (stamp.exists() && stamp.text == hosts.join(',') && server.exists() && trust.exists()) return
[server, trust, new File(out, 'server.cer')].each { it.delete() }
def keytool = new File(System.getProperty('java.home'), 'bin/keytool').path
def san = (hosts.collect { "dns:${it}" } + ['dns:localhost', 'ip:127.0.0.1']).join(',')
def run = { List args ->
  def p = ([keytool] + args).execute()
  def err = new StringBuilder()
  p.waitForProcessOutput(new StringBuilder(), err)
  if (p.exitValue() != 0) throw new IllegalStateException("keytool ${args[0]}: ${err}")
}
def pass = ['-storepass', 'stubserver']
run(['-genkeypair', '-alias', 'stubserver', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '36500',
     '-dname', 'CN=stubserver', '-ext', "SAN=${san}", '-storetype', 'PKCS12', '-keystore', server.path,
     '-keypass', 'stubserver'] + pass)
run(['-exportcert', '-alias', 'stubserver', '-keystore', server.path, '-file', new File(out, 'server.cer').path] + pass)
run(['-importcert', '-noprompt', '-alias', 'stubserver', '-file', new File(out, 'server.cer').path,
     '-storetype', 'PKCS12', '-keystore', trust.path] + pass)
stamp.text = hosts.join(',')
log.info("stub server: certificate for ${hosts.size()} hosts in ${out}")
