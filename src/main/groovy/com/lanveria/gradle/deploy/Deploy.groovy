/*
 * Deploys an application from its own jar, driven by the deploy.settings data file. The
 * constructor loads those settings, and main then runs the pre-deploy script, copies the jar
 * entries matched by the explode filter into deployDir, copies those matched by the resources
 * filter under resources/, and runs the main script. Both copy steps pass each entry's base name
 * through rename. Both scripts go through execute, which writes them to deploy.sh and runs it with
 * bash, reading its output, stderr included, up to the finish marker or its end.
 */
package com.lanveria.gradle.deploy

import com.lanveria.Tote
import com.lanveria.data.PropertiesFileLoader
import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.gradle.bash.runners.WriteToSh
import com.lanveria.utils.files.copy.Copy
import com.lanveria.utils.files.delete.Delete
import com.lanveria.utils.fill.FillPojo
import com.lanveria.utils.filter.FilterJars

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Deploy{

	protected final Logger LOG = LoggerFactory.getLogger(getClass())

	// the config object with all the deploy instructions.
	DeployTasks settings


	static void main(String... args){

		Deploy deploy = new Deploy()

		deploy.execute(deploy.settings.preScript)
		deploy.explode()
		deploy.resources()
		deploy.execute(deploy.settings.script)
	}

	Deploy(){
		// remove old deployment instructions.
		new Delete().file 'temp/deploy.settings'
		// The settings object is filled from the deploy.settings data file.
		settings = new DeployTasks()
		Tote d = new PropertiesFileLoader().addOption("dataFile","deploy.settings").loadData()
		new FillPojo(settings).with(d)
	}

	/**
	 * try and find a deploy directory in the jar to deploy.
	 */
	protected void explode(){

		System.out.println "trying to explode."
		// try and explode contents of explode
		ArrayList files = new ArrayList()
		try {
			// Entries are selected by joining the archive name and the filter with a colon. If the
			// lookup throws, the warning is logged and the empty list stays, so nothing is
			// deployed.
			files =new FilterJars(settings.archiveName+":"+settings.explode).filterFiles()
		}catch(Exception e){
			LOG.warn "no deployment files found.", e
		}

		if(files.size() > 0){

			for(String file : files){

					System.out.println "\tdeploying:" + file
					URL opath = Deploy.getResource(file)

					String deployName = rename(file.substring(file.lastIndexOf("/")+1))

					// deployDir is joined to the name with no separator added, so it must end with
					// one. The target is printed only when Copy reports success.
					if(new Copy().file(opath).to(settings.deployDir+deployName,true)){
						System.out.println "\t\t->"+settings.deployDir+deployName
					}
			}
		}else{
			System.out.println "no files for deployment to extract."
		}
	}

	protected void resources(){

		System.out.println "extracting resources."

		ArrayList files = new ArrayList()
		try {
			files =new FilterJars(settings.archiveName+":"+settings.resources).filterFiles()
		}catch(Exception e){
			System.out.println "NO RESOURCES FOUND:"
			e.printStackTrace()
			LOG.warn "no resources found.", e
		}

		if(files.size() > 0){

			for(String file : files){
					System.out.println "extracting:" + file
					URL opath = Deploy.getResource(file)

					String deployName = rename(file.substring(file.lastIndexOf("/")+1))

					// The resources target is relative to the working directory.
					String resource = "resources/"+deployName
					if(new Copy().file(opath).to(resource,true)){
						System.out.println "\t\t->"+resource
					}
			}
		}else{
			System.out.println "no resources to extract."
		}
	}

	/**
	 * check if any of the names in the jar need to be renamed.
	 */
	protected String rename(String name){
		// Each entry has the form pattern:newName. Empty entries and entries without a colon are
		// skipped.
		String[] list = settings.rename.split(",")

		for(String pattern : list){

			if(pattern.isEmpty()){
				continue
			}
			System.out.println "\t\tchecking if need to rename: "+pattern+"  > "+name

			String[] p = pattern.split(":")
			// Only '*' is turned into '.*'; other characters such as '.' keep their regex meaning.
			p[0] =  p[0].replaceAll("\\*",".*")
			if(p.length > 1){

				Pattern pat = Pattern.compile(p[0])

				Matcher matcher = pat.matcher(name)

				System.out.println "\t\t\tpattern: "+p[0]

				// matches() needs the whole name to fit, and the first matching entry wins. For
				// example, app*.jar:app.jar turns app-1.2.jar into app.jar.
				if(matcher.matches()){
					System.out.println "\t\t\trenaming: "+name+"->"+p[1]
					name = p[1]
					break
				}
			}
		}

		return name
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Execution/settings of pre/post deploy commands.
	////////////////////////////////////////////////////////////////////////////////////////////////////

	protected void execute(String script){
		// create and execute commands
		String[] cmds = ["echo start"] as String[]
		// With sudo, a cd back to the current working directory keeps relative commands running
		// there.
		if(settings.sudo){
			// ensure relative commands will run at the correct directory.
			cmds  +=  "cd '"+System.getProperty("user.dir").replace("'", "'\\''")+"'"
		}

		// The script setting is a bracketed, comma-separated list. The brackets around it are
		// stripped, those inside a command such as [ -f x ] stay, and each item becomes one trimmed
		// command.
		String[] cmdsT = script.replaceFirst(/^\[([\s\S]*)\]$/, '$1').split(",")
		for(int i = 0; i < cmdsT.length; i++){
			cmds  +=  cmdsT[i].trim()
		}

		// if we have commands, execute it in a file.
		boolean failed = false

		// The echo finished line is appended to mark the end of the output, and the read loop
		// stops on it.
		if(cmds.size() > 0){

			// execute the commands at once.
			cmds += 'echo finished'

			System.out.println "executing:"+cmds


			ShSettings shs = new ShSettings()
			shs.sudo = this.settings.sudo
			shs.commands =  cmds.toList()
			String path = "deploy.sh"
			new WriteToSh().write(shs, path )


			// stderr joins stdout, so a script that writes much to it can't block on a full pipe
			Process p = new ProcessBuilder("bash", "./deploy.sh").redirectErrorStream(true).start()

			InputStream ins = p.getInputStream()

			String m = ""
			boolean fin = false
			while(!fin){
				// read the output one character at a time, up to its end
				int c = ins.read()
				String t = c < 0 ? "" : ""+ (char) c

				m +=t

				// The buffer holds only the current line, so it equals finished once that echo's
				// text is read, before its newline; a script that stops first ends the loop too.
				if(m.equals("finished") || c < 0){
					fin = true
				}

				// Output containing both HDAP: and Failed to start. on one line marks the run as
				// failed.
				if(m.contains("HDAP:") && m.contains("Failed to start.")){
					failed = true
				}


				if(t.equals("\n") || c < 0){
					System.out.print(m)

					m = ""
				}
			}
			p.waitFor()
			p.closeStreams()
		}else{

			System.out.println "nothing to execute."
		}

		System.out.println ">>finished executing."

		// A flagged failure ends the whole process with exit code 1, so later deploy steps do not
		// run.
		if(failed){
			System.exit(1)
		}
	}
}
