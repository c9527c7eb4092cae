/*
 * Manages project files on device storage: it creates projects, either empty or by copying a
 * compressed template, deletes them through a job, extracts them into per-project temp folders,
 * loads their layers and stores downscaled user images. URIs drive most paths: URI_MATCHER sorts a
 * URI into template, project or user image, and openProjectStream opens template URIs as app
 * assets and project URIs as files under filesDir/projects. The stream-opening methods reject, via
 * require, any URI that lacks the file scheme or a last segment ending in ".sp". Temp folders sit
 * under filesDir/temp_projects, keyed by the project name without its extension, and are shared by
 * extraction and saveUserImage.
 */
package app.project.repository

import android.content.Context
import android.content.UriMatcher
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import app.debug.DebugLog
import app.export.ProjectFileNames
import app.export.asset.AssetUris
import app.export.project.CompressedProjectIO
import app.export.project.CreateEmptyProjectFile
import app.export.project.ExtractProjectCoroutine
import app.export.project.ProjectData
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ProjectRepository(val projectDao: ProjectDao) {
    /**
     * Read from the DAO once, when the repository is built.
     */
    val projects: LiveData<List<Project>> = projectDao.getAllProjects()

    /**
     * A null URI, or one that is not a file-scheme template URI, falls through to creating an
     * empty project.
     */
    suspend fun createNewProject(context: Context, templateUri: Uri?): Project {
        if (templateUri != null)
            if (templateUri.scheme == "file" && URI_MATCHER.match(templateUri) == URI_TYPE_TEMPLATE)
                return createProjectFromTemplate(context, templateUri)


        val projectDir = File(context.filesDir, "projects")
        if (!projectDir.exists()) projectDir.mkdirs()

        // The CreateEmptyProjectFile coroutine body is cast and invoked with the IO scope; the
        // project takes the returned file's name.
        val projectFile: File = withContext(Dispatchers.IO) {
            (CreateEmptyProjectFile(projectDir, null, context, null) as suspend CoroutineScope.() -> File)(this)
        }
        return Project(projectFile.name)
    }

    suspend fun createProjectFromTemplate(context: Context, templateUri: Uri): Project {
        if (DebugLog.enabled) DebugLog.log("creating project from template $templateUri")
        // The file name is generated before validation, so a rejected URI writes nothing.
        val project = Project(ProjectFileNames.createProjectFileName())
        require(isSpProject(templateUri)) {
            "error creating project from $templateUri: only compressed templates are supported"
        }
        val src = openProjectStream(context, templateUri)
        // getProjectUri gives a project-type URI, so the output file in the projects folder takes
        // the new project's file name.
        val out = getOrCreateOutputFile(context, getProjectUri(project))
        // The copy runs on the IO dispatcher, and use closes both streams.
        withContext(Dispatchers.IO) {
            (src ?: throw IllegalArgumentException("error creating project from $templateUri: InputStream could not be created"))
                .use { input -> out.outputStream().use { input.copyTo(it) } }
        }
        return project
    }

    /**
     * DeleteProjectJob receives this repository and the project and runs on the IO dispatcher.
     */
    suspend fun deleteProject(project: Project) =
        withContext(Dispatchers.IO, DeleteProjectJob(this, project, null) as suspend CoroutineScope.() -> Unit)

    companion object {
        // Project URIs append the project file name to this path as one last segment.
        val PROJECT_URI = Uri.Builder().scheme("file").authority("").appendPath("user_file").appendPath("projects").build()
        // User image URIs add "projectName/imageFileName", which matches the two-segment pattern
        // in URI_MATCHER.
        val USER_IMAGE_URI = Uri.Builder().authority("").scheme("content").appendPath("user_image").build()


        suspend fun extractProjectToTempDir(context: Context, projectUri: Uri) {
            val tempDir = getOrCreateTempDirForProject(context, getProjectName(projectUri))

            withContext(Dispatchers.IO) {
                // Direct entries are deleted first so files from an earlier extraction do not mix
                // with the new ones.
                tempDir.listFiles()?.onEach { file -> file.delete() }
                if (isSpProject(projectUri)) {
                    openProjectStream(context, projectUri)?.use { src ->
                        (ExtractProjectCoroutine(tempDir, ZipInputStream(src), null) as suspend CoroutineScope.() -> Unit)(this)
                    }
                } else DebugLog.log("only compressed projects are supported for extraction")
            }
        }

        // A URI that is not of project type gets a freshly generated file name, so the file is
        // new. An existing project file is returned as-is, and callers write over it.
        fun getOrCreateOutputFile(context: Context, uri: Uri): File {
            val projectDir = getProjectsDir(context)
            if (DebugLog.enabled) DebugLog.log(
                """
                        |getOrCreateOutputFile
                        | uri ${uri}
                    """.trimMargin())

            val outputFile = projectDir.resolve(
                if (getUriType(uri) != URI_TYPE_PROJECT) ProjectFileNames.createProjectFileName()
                else uri.lastPathSegment!!
            )

            if (!outputFile.exists()) outputFile.createNewFile()
            return outputFile
        }

        suspend fun getOrCreateTempDirForProject(context: Context, projectName: String) = withContext(Dispatchers.IO) {
            val projectDir = getOrCreateTempProjectDir(context, projectName)
            if (!projectDir.exists()) projectDir.mkdirs()
            projectDir
        }

        // Opens the ".sp" archive and returns the stream of its "texture.png" entry, or null if
        // the project stream could not be opened.
        fun openTextureStream(context: Context, uri: Uri): InputStream? {
            require(isSpProject(uri)) {"uri [$uri] doesn't point to a compatible file"}
            return openProjectStream(context, uri)?.let { stream ->
                CompressedProjectIO.openZipEntry(stream, "texture.png")
            }
        }

        fun getProjectUri(project: Project): Uri
            = Uri.withAppendedPath(PROJECT_URI, project.filename)

        // Returns UriMatcher.NO_MATCH (-1) for URIs matching none of the registered patterns.
        fun getUriType(uri: Uri): Int = URI_MATCHER.match(uri)

        /**
         * The URI counts only with the file scheme and a last segment ending with ".sp". No last
         * segment gives false.
         */
        fun isSpProject(uri: Uri): Boolean
            = uri.scheme == "file" && uri.lastPathSegment?.endsWith(".sp") ?: false



        // The image goes into the project's temp folder. If a file with that name exists, it is
        // reused without decoding, and the URI is returned either way.
        suspend fun saveUserImage(context: Context, projectUri: Uri, imageUri: Uri): Uri {
            val tempProjectDir = getOrCreateTempDirForProject(context, getProjectName(projectUri))
            val imageFileName = ProjectFileNames.createImageFileName(imageUri)
            val res = tempProjectDir.resolve(imageFileName)
            if (!res.exists()) {
                if (DebugLog.enabled) DebugLog.log("creating new file $res")
                withContext(Dispatchers.IO) {
                    // The file is created before decoding. Any failure below is logged and not
                    // rethrown; the file is removed again, so it is not reused by a later call.
                    res.createNewFile()
                    try {
                        val options = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                            inJustDecodeBounds = true
                        }
                        // With inJustDecodeBounds set, this pass reads only the width and height,
                        // not the pixels.
                        val sampleSize = context.contentResolver.openInputStream(imageUri)?.buffered()?.use { stream ->
                            BitmapFactory.decodeStream(stream, null, options)

                            // halve the resolution until both sides fit within 1024 px
                            var scale = 1
                            // Example: 3000x2000 gives scale 2 (1500 still > 1024), then 4
                            // (750x500), so the factor is 4. Integer division means 2048 wide
                            // stops at 2, since 1024 is not > 1024.
                            while (options.outWidth / scale > 1024 || options.outHeight / scale > 1024) {
                                scale *= 2
                            }
                            scale
                        } ?: throw IOException("unable to decode bounds from image input stream")

                        options.inSampleSize = sampleSize

                        DebugLog.log(
                            "decoded bitmap bounds: inSize = [${options.outWidth}, ${options.outHeight}], " +
                                    "downSampleFactor = ${options.inSampleSize}, " +
                                    "outSize = [${options.outWidth / options.inSampleSize}, ${options.outHeight / options.inSampleSize}], "
                        )

                        // The stream is opened a second time because the bounds pass consumed the
                        // first one.
                        options.inJustDecodeBounds = false
                        val image = context.contentResolver.openInputStream(imageUri)?.buffered().use { stream ->
                            BitmapFactory.decodeStream(stream, null, options)
                        } ?: throw IOException("unable to load scaled image ")
                        DebugLog.log("created scaled bitmap: size = [${image.width}, ${image.height}], config = ${image.config}, bytes = ${image.byteCount}")

                        // PNG is lossless, so the quality value 100 has no effect.
                        res.outputStream().buffered().use { stream ->
                            image.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        }
                        // Frees the bitmap's pixel memory once the file is written.
                        image.recycle()
                    }
                    catch (e: Exception) {
                        // Builds one message of the error text plus a line for each stack frame,
                        // logged under the tag "ERROR".
                        val stringBuilder = StringBuilder()
                        stringBuilder.append("failed to copy user image").append('\n').append(e.localizedMessage)
                        for (stackTrace: StackTraceElement in e.stackTrace) {
                            stringBuilder.append("\nat ").append(stackTrace)
                        }
                        val message = stringBuilder.toString()
                        Log.e("ERROR", message)
                        res.delete()
                    }
                }
            } else {
                if (DebugLog.enabled) DebugLog.log("file already exists $res")
            }


            // Example: project "abc.sp" and image file "img.png" give USER_IMAGE_URI/abc/img.png.
            return Uri.withAppendedPath(USER_IMAGE_URI, "${getProjectName(projectUri)}/${imageFileName}")
        }

        // Cuts at the first dot: "abc.sp" becomes "abc", "a.b.sp" becomes "a", and a name with no
        // dot is kept whole. A URI without path segments throws on the non-null assertion.
        fun getProjectName(projectUri: Uri): String = projectUri.lastPathSegment!!.let { name ->
            val i = name.indexOf('.')
            if (i == -1) name else name.subSequence(0, i).toString()
        }

        // The same folder createNewProject uses, so new and copied projects sit side by side.
        fun getProjectsDir(context: Context): File {
            val projectDir = File(context.filesDir, "projects")
            if (!projectDir.exists()) projectDir.mkdirs()
            return projectDir
        }

        // mkdir (not mkdirs) is enough because getTempProjectsDir has already created the parent.
        fun getOrCreateTempProjectDir(context: Context, projectName: String): File =
            getTempProjectsDir(context).resolve(projectName).also { projectDir ->
                if (!projectDir.exists()) projectDir.mkdir()
            }

        fun getTempProjectsDir(context: Context) = File(context.filesDir, "temp_projects").also { dir ->
            if (!dir.exists()) dir.mkdirs()
        }

        fun isFileTemplateUri(uri: Uri) = uri.scheme == "file" && getUriType(uri) == URI_TYPE_TEMPLATE

        fun isUserImageUri(uri: Uri) = getUriType(uri) == URI_TYPE_USER_IMAGE

        // Distinct codes registered in URI_MATCHER and compared against getUriType results.
        private const val URI_TYPE_TEMPLATE = 12
        private const val URI_TYPE_PROJECT = 13
        private const val URI_TYPE_USER_IMAGE = 14

        // A ".sp" URI loads layers from the archive stream. A null stream or null result falls
        // back to no layers on a dark gray background.
        suspend fun loadProject(context: Context, projectUri: Uri): ProjectData {
            return if (isSpProject(projectUri)) {
                val src = openProjectStream(context, projectUri)
                src?.let { CompressedProjectIO.loadLayers(it) }
            } else {
                TODO("fix loadLayers()")
            } ?: ProjectData(emptyList(), Color.DKGRAY)
        }

        fun openProjectStream(context: Context, uri: Uri): InputStream? {
            require(isSpProject(uri)) {"uri [$uri] doesn't point to a compatible file"}
            val type = getUriType(uri)
            return when (type) {
                URI_TYPE_TEMPLATE -> {
                    // Drops the first path segment and joins the rest with the file separator;
                    // segments [a, templates, x.sp] would open the asset "templates/x.sp".
                    context.assets.open(uri.pathSegments.subList(1, uri.pathSegments.size).joinToString(File.separator))
                }
                URI_TYPE_PROJECT -> {
                    val projectDir = getProjectsDir(context)
                    // Only the last segment is used, so the file is always looked up directly in
                    // the projects folder.
                    val projectFile = projectDir.resolve(uri.lastPathSegment!!)
                    projectFile.inputStream()
                }
                else -> throw IllegalArgumentException("uri [$uri] is not valid")
            }
        }

        // Templates match one segment below the asset base path's "/templates". Projects match one
        // segment below PROJECT_URI's path. User images match exactly two segments: project name,
        // then file name.
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AssetUris.assetBaseUri.authority, AssetUris.assetBaseUri.path + "/templates/*", URI_TYPE_TEMPLATE)
            addURI(PROJECT_URI.authority, PROJECT_URI.path + "/*", URI_TYPE_PROJECT)
            addURI(USER_IMAGE_URI.authority, USER_IMAGE_URI.path + "/*/*", URI_TYPE_USER_IMAGE)
        }
    }
}
