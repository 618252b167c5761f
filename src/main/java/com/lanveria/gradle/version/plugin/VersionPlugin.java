/*
 * Registers a versionInfo extension and three version tasks, gives the extension the project, and
 * orders them so versionSet follows incrementVersion and processResources follows generateVersion.
 */
package com.lanveria.gradle.version.plugin;

import com.lanveria.gradle.TotePlugin;
import com.lanveria.gradle.version.extensions.VersionSettings;
import com.lanveria.gradle.version.tasks.IncrementVersionTask;
import com.lanveria.gradle.version.tasks.SetVersionTask;
import com.lanveria.gradle.version.tasks.VersionTask;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class VersionPlugin extends TotePlugin
{
   @Override
   public void apply(Project project)
   {
      dependsOnPlugin(project, "java");

      project.getExtensions().create("versionInfo", VersionSettings.class);
      project.getTasks().create("incrementVersion", IncrementVersionTask.class);
      project.getTasks().create("versionSet", SetVersionTask.class);
      project.getTasks().create("generateVersion", VersionTask.class);

      ((VersionSettings) project.getExtensions().findByName("versionInfo")).setProject(project);

      // The lookups use the names given at creation, so renaming a task means changing both
      // places.
      Task versionSet = project.getTasks().getByName("versionSet");
      versionSet.dependsOn(project.getTasks().getByName("incrementVersion"));

      Task pr = project.getTasks().getByName("processResources");
      if (pr != null)
      {
         // Making generateVersion a prerequisite means version output exists before resources are
         // processed.
         pr.dependsOn(project.getTasks().getByName("generateVersion"));
      }
   }

}
