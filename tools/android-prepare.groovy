// Build step for plain Maven (run by gmavenplus at generate-sources):
// 1. unpacks every resolved AAR into target/aars/<groupId>.<artifactId>/ (the old Support Library ones jetified first),
//    and its classes.jar and libs/*.jar into target/classes (test-scope AARs into target/test-classes);
// 2. rewrites the few library resource lines that Debian's aapt (API 29) cannot read;
// 3. runs aapt: R for the app and for each library package with resources, and the resource package for Robolectric.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor

import java.util.zip.ZipFile

File target = new File(project.build.directory)
File aarsDir = new File(target, 'aars')
File classesDir = new File(project.build.outputDirectory)
File testClassesDir = new File(project.build.testOutputDirectory)
def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.id }

def unzip = { File zip, File into, Closure<Boolean> accept ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            File out = new File(into, e.name)
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

File stampFile = new File(aarsDir, '.stamp')
String stamp = aars.collect { it.id + ':' + it.scope }.join('\n')
if (!(stampFile.exists() && stampFile.text == stamp && classesDir.isDirectory())) {
    aarsDir.deleteDir()
    aarsDir.mkdirs()
    def processor = null
    aars.each { a ->
        File aar = a.file
        if (a.groupId == 'io.github.scwang90') {
            if (processor == null) {
                processor = Processor.getField('Companion').get(null)
                        .createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
            }
            File jetified = new File(aarsDir, "jetified/${a.artifactId}.aar")
            jetified.parentFile.mkdirs()
            processor.transform2([new FileMapping(aar, jetified)] as Set, true, false)
            aar = jetified
        }
        File dir = new File(aarsDir, "${a.groupId}.${a.artifactId}")
        unzip(aar, dir) { true }
        File into = a.scope == 'test' ? testClassesDir : classesDir
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { jar ->
            unzip(jar, into) { String n -> !n.startsWith('META-INF/') && n != 'module-info.class' }
        }
        if (a.scope == 'test') return
        File res = new File(dir, 'res')
        if (!res.isDirectory()) return
        res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            String t = f.getText('UTF-8')
            String n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                    .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                    .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                    .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                    .replace('"@id/', '"@+id/')
            if (n != t) f.write(n, 'UTF-8')
        }
    }
    stampFile.text = stamp
}

// The class path for checking single files with javac (tools outside Maven).
def jars = project.artifacts.findAll { it.type == 'jar' && it.scope != 'test' }*.file*.path
new File(target, 'cp.txt').text = ([classesDir.path] + jars).join(File.pathSeparator)

// aapt: the app's resources first (first match wins), then every library's.
def resDirs = []
def packages = []
aars.findAll { it.scope != 'test' }.each { a ->
    File dir = new File(aarsDir, "${a.groupId}.${a.artifactId}")
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.listFiles().any { it.isDirectory() && it.list().length > 0 }) {
        resDirs << res.path
        def m = new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
}
File rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay',
           '-M', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
           '-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it] }
cmd += ['-I', project.properties['framework.res'], '-J', rDir.path,
        '--extra-packages', packages.unique().join(':'), '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
if (proc.waitFor() != 0) {
    throw new RuntimeException('aapt failed:\n' + out)
}
