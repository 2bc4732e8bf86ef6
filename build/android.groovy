// Android part of the Maven build: each AAR's classes reach the class path, and aapt compiles the
// app's and the AARs' resources into R classes and the resource package Robolectric loads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import groovy.xml.XmlSlurper
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs() } else { out.parentFile.mkdirs(); out.withOutputStream { it << z.getInputStream(e) } }
        }
    }
}
def resDirs = [], packages = ['com.dalnotec.qr.scanning', 'com.baidu.ocr.ui', 'com.igexin.push']
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'classes.jar').exists()) {
        unzip(a.file, dir)
        // lifecycle and savedstate write <id name=".."/>, which Debian's aapt rejects
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml')) { def t = f.text; if (t.contains('<id name=')) f.text = t.replace('<id name=', '<item type="id" name=') }
        }
        def libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }
        if (libs) { ([new File(dir, 'classes.jar')] + libs).each { unzip(it, new File(dir, 'merged')) } }
    }
    def merged = new File(dir, 'merged')
    a.file = merged.exists() ? merged : new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.language = 'java'
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.list()) resDirs << res
    def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    if (pkg && !packages.contains(pkg)) packages << pkg
}
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def assets = new File(base, 'src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
           '-S', "$base/src/main/res"] + resDirs.collectMany { ['-S', it.path] } +
          ['-I', project.properties['framework.res'], '-J', gen.path, '-F', "$target/resources.ap_",
           '--extra-packages', packages.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=${project.properties['app.package']}
"""
// Outside Robolectric's sandbox android.os.Build cannot initialise (its natives live in the sandbox);
// the test class path gets android-all without it, so libraries probing for Android (RxJava 1) see a
// plain JVM there, while the sandbox loads the whole of android-all itself.
def androidAll = project.artifacts.find { it.artifactId == 'android-all' }
def hostJar = new File(target, 'host/android-all-host.jar')
if (androidAll && !hostJar.exists()) {
    hostJar.parentFile.mkdirs()
    new java.util.zip.ZipOutputStream(new FileOutputStream(hostJar)).withCloseable { out ->
        new ZipFile(androidAll.file).withCloseable { z ->
            z.entries().findAll { !(it.name ==~ /android\/os\/Build(\$.*)?\.class/) }.each { e ->
                out.putNextEntry(new java.util.zip.ZipEntry(e.name))
                if (!e.directory) out << z.getInputStream(e)
                out.closeEntry()
            }
        }
    }
}
