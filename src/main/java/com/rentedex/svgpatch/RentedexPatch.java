/*
 * Applies and rolls back a set of workflow designer file patches under a web application root.
 * executePatch hashes the three target files and looks each hash up in md5.json to find that
 * file's version. If any file has no known hash, it zips diagnostics and stops. Otherwise it picks
 * the matching patch files from the version folder and the "common" folder, rewrites the
 * controller class in the Spring XML, optionally edits meta tags, copies the files and records
 * their MD5s. rollback reads that record, refuses if any patched file has changed since, then
 * reverses the edits and deletes the copied files. patchVersion, fixed in the constructor, selects
 * the patch folder and the md5.json section for every step.
 */
package com.rentedex.svgpatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.svgpatch.environment.RentedexInfo;
import com.rentedex.svgpatch.environment.SystemConfig;
import com.rentedex.tool.util.Strings;
import com.rentedex.tool.util.ZipUtils;
import com.rentedex.tool.util.file.FileMD5Util;
import com.rentedex.tool.util.file.FileUtil;
import com.rentedex.tool.util.log.log.Logger;
import com.rentedex.tool.util.log.log.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RentedexPatch {

    private static final Logger logger = LoggerFactory.getLogger(RentedexPatch.class);

    /** 服务器应用类上下文配置文件 **/
    public static final String spring_workflow_controller = "/WEB-INF/cfgHome/spring/spring-workflow-controller.xml";
	 /** 公共页面 jsp 文件 **/
	public static final String common4coll_jsp = "/WEB-INF/jsp/common/common4coll.jsp";
	/** 需要打补丁的服务器文件 **/
	public static final String[] PATCH_FILES = {
			"/common/workflow/workflowDesigner-min.js",
			"/WEB-INF/jsp/ctp/workflow/workflowDesigner_js.jsp",
			"/WEB-INF/jsp/ctp/workflow/workflowDesigner.jsp"};

	/**
	 * File name under <root>/base/patchinfo holding a JSON map from each copied web-relative path
	 * to its MD5; doExecutePatch writes it, and rollback reads it and then deletes it.
	 */
	private static final String SVG_PATCH_MD5_FILE = "SVG_PATCH_MD5_FILE";
 
    /**
     * Keys are patch file names with any numeric version suffix removed; values are the
     * md5Map/fileVersionMap keys whose detected version a versioned patch file must match.
     * Example: "workflowDesigner_svg.jsp.3" becomes "workflowDesigner_svg.jsp", which maps to
     * "workflowDesigner.jsp".
     */
    public static final Map<String, String> patchFile2srcFile = new HashMap<>();
    
    static {

    	patchFile2srcFile.put("workflowDesigner-min_svg.js", "workflowDesigner-min.js");
    	patchFile2srcFile.put("workflowDesigner_js_svg.jsp", "workflowDesigner_js.jsp");
    	patchFile2srcFile.put("workflowDesigner_svg.jsp", "workflowDesigner.jsp");
    
	}

	private String rentedexWebRoot; // 服务器根目录
 
    private String patchVersion; // 使用补丁的版本
 
	private RentedexInfo rentedex;
	
	/**
	 * True only for the four gov versions mapped to G6V5.6SP1; both doExecutePatch and rollback
	 * read it to decide whether to edit common4coll.jsp.
	 */
	private boolean changeDocType = false;
	

	/**
	 * Turns the product version into a patch folder name. Examples: gov "V5.80" gives "G6V5.6SP1"
	 * and sets changeDocType; gov "V6.1SP2" gives "G6V6.1SP1"; gov "V7.0" gives "G6V7.0"; a
	 * non-gov version is kept as is.
	 */
	public RentedexPatch(RentedexInfo rentedex) {
		String patchFolder = rentedex.getVersion();
		if (rentedex.isGov()) {
			if (Arrays.asList("V5.71", "V5.71SP1", "V5.80", "V5.80SP1").contains(patchFolder)) {
				patchFolder = "G6V5.6SP1";
				changeDocType = true;
			} else if ("V6.1".equals(patchFolder)) {
				patchFolder = "G6V6.1";
			} else if ("V6.1SP1".equals(patchFolder) || "V6.1SP2".equals(patchFolder)) {
				patchFolder = "G6V6.1SP1";
			} else {
				patchFolder = "G6" + patchFolder;
			}
		}

		this.rentedexWebRoot = rentedex.getRentedexWebRoot();
		this.patchVersion = patchFolder;
		this.rentedex = rentedex;
	}
	
    /**
     * apply补丁
     * @throws IOException 
     */
    public void executePatch() throws IOException {

  		String configPath = SystemConfig.getConfigRoot();
    	String patchPath = configPath + "/patchs/" + patchVersion + "/rentedex";

		File patchFile = new File(patchPath);
		// An unsupported version is logged and the method returns before any server file is read
		// or changed.
		if (!patchFile.exists()) {
			logger.error(String.format("当前补丁包程序不支持 %s ", patchVersion));
			return;
		}
		
		// 读取md5文件
		File md5json = new File(configPath + "/md5.json");
		String content = FileUtil.readContent(md5json);
		JSONObject md5Config = JSON.parseObject(content);
		// Each entry maps a bare file name to an array of {version, md5} objects for this patch
		// version.
		JSONObject versionConfig = md5Config.getJSONObject(patchVersion);
	 
		// 读取服务器当前文件md5
		Map<String, String> md5Map = listFileMd5();
		Map<String, Integer> fileVersionMap = new HashMap<>();
		Set<String> files = md5Map.keySet();
		// A file gets the version of the first array entry whose md5 equals its current hash, so
		// duplicate hashes resolve to the earliest entry.
		for (String f : files) {
			String fileMd5 = md5Map.get(f);
			JSONArray versions = versionConfig.getJSONArray(f);
			for (int i = 0; i < versions.size(); i++) {
				JSONObject obj = versions.getJSONObject(i);
				Integer version = (Integer) obj.get("version");
				String md5 = (String) obj.get("md5");
				if (fileMd5.equals(md5)) {
					fileVersionMap.put(f, version);
					break;
				}
			}
		}
		
		// A file with no matching hash is taken to be locally modified.
		StringBuilder notSafeFiles = new StringBuilder();
		for (String f : files) {
			Integer version = fileVersionMap.get(f);
			if (version == null) {
				notSafeFiles.append(f).append("\n");
			}
		}
		// If even one file is unknown, nothing is patched; the diagnostic zip is written and the
		// error lists those files.
		if (notSafeFiles.length() > 0) {
			zipFileInfos(fileVersionMap, md5Map);
			logger.error(String.format("\n\n%s\n这些文件做了二开修改，请联系项目负责人合并代码（参考说明文档）。\n", notSafeFiles));
			return;
		}

		// 计算需要修改的全部文件
		Map<String, Set<String>> allPatchMap = this.listCopyFiles(fileVersionMap);

		// 执行补丁
		this.doExecutePatch(fileVersionMap, allPatchMap);
 
	}

    /** 打包日志文件和产品信息文件 **/
    private String zipFileInfos(Map<String, Integer> fileVersionMap, Map<String, String> md5Map) throws IOException{
    	RentedexInfo rentedex = SystemConfig.getRentedexInfo();
    	File webRoot = new File(this.rentedexWebRoot);
    	String root = rentedex.getRentedexRoot();
    	String tempFileRootPath = root + "/base/temporary/svg_patch";
		// The folder name is the time to the second, so runs made in different seconds get
		// separate folders.
		String tempFilePath = tempFileRootPath + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File tempFile = new File(tempFilePath);
		tempFile.mkdirs();
		
		// 保存产品信息；
		File productInfoFile = new File(tempFile, "productInfo.txt");
		FileUtil.writeFile(rentedex.toString(), productInfoFile);
		
		// 保存MD5信息；
		File md5File = new File(tempFile, "fileMd5.txt");
		StringBuilder md5text = new StringBuilder();
		Set<String> files = md5Map.keySet();
		for (String f : files) {
			Integer version = fileVersionMap.get(f);
			// Each line is "name md5" plus the version only when one matched, so unmatched files
			// show with no version.
			md5text.append(f).append(" ").append(md5Map.get(f));
			if (version != null) {
				md5text.append(" ").append(version);
			}
			md5text.append("\n");
		}
		
		FileUtil.writeFile(md5text.toString(), md5File);
		
		// 保存补丁文件；
		for (String f : PATCH_FILES) {
			File file = new File(webRoot, f);
			FileUtil.copyFile(file, new File(tempFile, file.getName()));
			// The unminified sibling is also saved when present, because listFileMd5 may have
			// hashed it instead of the minified file.
			if ("workflowDesigner-min.js".equals(file.getName())) {
				File newFile = new File(file.getParentFile(), "workflowDesigner.js");
				if (newFile.exists()) {
					FileUtil.copyFile(newFile, new File(tempFile, newFile.getName()));
				}
			}
		}
		
		// 保存日志文件；
		File tempLogFile = new File(tempFile, "/log");
		tempLogFile.mkdirs();
		String logPath = SystemConfig.getSysRoot() + "/log";
		File logFile = new File(logPath);
		File[] logs = logFile.listFiles();
		// listFiles gives null when the log folder is missing; subfolders are skipped.
		if (logs != null) {
			for (File f : logs) {
				if (f.isFile()) {
					FileUtil.copyFile(f, new File(tempLogFile, f.getName()));
				}
			}
		}
		
		// 压缩；
		String zipPath = tempFileRootPath + "/svg-patch-upload.zip";
		OutputStream out =  new FileOutputStream(new File(zipPath));
		ZipUtils.toZip(tempFilePath, out, true);

		// 删除临时文件；
		FileUtil.deleteFile(tempFile);
		return zipPath;
    }
    

    /** 
     * 获取补丁包版本所有的待补丁文件；
     * deleteVersion=true 保持和源文件名一致； deleteVersion=false 保持补丁文件后缀名不变；
     * **/
    private Map<String, Set<String>> listAllPatchFiles(boolean deleteVersion) {

        // Always exactly two keys: patchVersion and "common", the same two folders doExecutePatch
        // copies from.
        Map<String, Set<String>> versionMap = new HashMap<>();
        versionMap.put(patchVersion, listVersionAllPatchFile(patchVersion, deleteVersion));
        versionMap.put("common", listVersionAllPatchFile("common", deleteVersion));
        return versionMap;
 
    }
    
    /** 获取版本的补丁文件；deleteVersion=true删除版本号；**/
    private Set<String> listVersionAllPatchFile(String version, boolean deleteVersion) {
    	
    	String configPath = SystemConfig.getConfigRoot();
    	String patchPath = configPath + "/patchs/" + version + "/rentedex";
    	
    	Set<String> copyFiles = new HashSet<>();
    	
		listAllPatchFilesLoop(new File(patchPath), new ArrayList<>(), copyFiles, deleteVersion);
		
		return copyFiles;
    	
    }
    
    /**
     * Depth-first walk where paths acts as a stack of folder names: pushed before recursing,
     * popped after, so each file gets a path relative to the start folder. Example: file x.jsp in
     * a/b gives "/a/b/x.jsp", and a file directly in the start folder gives "/x.jsp".
     */
    private void listAllPatchFilesLoop(File folder, List<String> paths, Set<String> copyFiles, boolean deleteVersion) {
		if (folder.isDirectory()) {
			File[] children = folder.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						paths.add(child.getName());
						listAllPatchFilesLoop(child, paths, copyFiles, deleteVersion);
						paths.remove(paths.size() - 1);
					} else {
						String fileName = child.getName();
						String newPath = Strings.join(paths, "/");
						if (!"".equals(newPath)) {
							newPath = "/" + newPath;
						}
						String filePath = newPath + "/" + fileName;
						String suffix = FileUtil.getSuffix(fileName);
						// With deleteVersion, "/a/x.jsp.2" is recorded as "/a/x.jsp", so all
						// versions of one file collapse into a single set entry.
						if (suffix.matches("^\\d+$") && deleteVersion) {
							String srcFileName = FileUtil.getFileNameWithoutSuffix(fileName);
							copyFiles.add(filePath.replace(fileName, srcFileName));
						} else {
							copyFiles.add(filePath);
						}
					}
				}
			}
		}
    }
   
    /** 获取需要拷贝补丁的文件 **/
    private Map<String, Set<String>> listCopyFiles(Map<String, Integer> fileVersionMap) {
               
    	// 计算全部补丁文件；
    	Map<String, Set<String>> allPatchMap = this.listAllPatchFiles(false);
    	
    	// 删除版本号不匹配的文件；
    	Iterator<Entry<String, Set<String>>> allPatchMapIter = allPatchMap.entrySet().iterator();
    	
    	// Files without a numeric suffix always stay. Versioned files stay only when their version
    	// equals the detected version of their target file.
    	while (allPatchMapIter.hasNext()) {

	    	Map.Entry<String, Set<String>> entry = allPatchMapIter.next();
	
	    	Set<String> allFiles = entry.getValue();
	
	    	Iterator<String> iter = allFiles.iterator();
	
	    	while (iter.hasNext()) {
	
	    		String filePathAndName = iter.next();
	
	    		String suffix = FileUtil.getSuffix(filePathAndName);
	    		
				if (suffix.matches("^\\d+$")) {
	
					String srcFileName = FileUtil.getFileNameWithoutSuffix(filePathAndName);
					
					// 只保留文件名部分；
					int last = srcFileName.lastIndexOf("/");
					if (last != -1) {
						srcFileName = srcFileName.substring(last + 1);
					}

					Integer version = Integer.valueOf(suffix);
					String matchFile = patchFile2srcFile.get(srcFileName);

					// fileVersionMap has an entry for each of the three targets here, because
					// executePatch returns earlier otherwise. Example: workflowDesigner.jsp at
					// version 3 keeps "workflowDesigner_svg.jsp.3" and drops ".2". Versioned names
					// not in patchFile2srcFile are dropped.
					if (matchFile != null && fileVersionMap.get(matchFile).equals(version)) {
						// 版本匹配，保留该文件；
					} else {
						iter.remove();
					}
				}
	    	}

    	}	
	    	
    	return allPatchMap;
    	
    }
    

	private void doExecutePatch(Map<String, Integer> fileVersionMap, Map<String, Set<String>> allPatchMap) throws IOException {

		String configPath = SystemConfig.getConfigRoot();
		String patchPath = configPath + "/patchs/" + patchVersion + "/rentedex";

		File patchFile = new File(patchPath);
		if (patchFile.exists()) {
			File webRoot = new File(rentedexWebRoot);

			// "common" is copied first, so a file at the same target path in the version folder
			// overwrites it.
			String[] allVersions = new String[] { "common", patchVersion };

			// 修改xmlfile
			File xmlFile = new File(webRoot, spring_workflow_controller);
			// A missing XML file aborts before any server file is changed.
			if (!xmlFile.exists()) {
				throw new FileNotFoundException(rentedexWebRoot + spring_workflow_controller);
			}
			String content = FileUtil.readContent(xmlFile);
			String oldJava = "com.rentedex.ctp.workflow.designer.controller.WorkFlowDesignerController";
			// The class is replaced only while the old name is still present, so a second run
			// leaves the file as it is.
			if (content.indexOf(oldJava) != -1) {
				content = content.replace(oldJava, "com.rentedex.ctp.workflow.designer.controller.WorkFlowSvgDesignerController");
				FileUtil.writeFile(content, xmlFile);
				logger.info("修改文件内容：" + xmlFile.getAbsolutePath());
			}
			
			// Each of the two meta tag spellings is commented out and followed by a new tag;
			// rollback looks for these exact combined strings to undo the change.
			if (changeDocType) {
				
	 
				File jspFile = new File(webRoot, common4coll_jsp);
				String jspContent = FileUtil.readContent(jspFile);
				String metaInfo = "<META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\">";
				boolean needChange = false;
				if (jspContent.indexOf(metaInfo) != -1) {
					needChange = true;
					jspContent = jspContent.replace(metaInfo, 
							"<%-- <META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"> --%>" +
					"<META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE9\">");
				} 
				metaInfo = "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"/>";
				if (jspContent.indexOf(metaInfo) != -1) {
					needChange = true;
					jspContent = jspContent.replace(metaInfo, 
							"<%-- <meta http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"/> --%>" +
					"<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE\"/>");
				} 
				// The file is written only when at least one spelling was found.
				if (needChange) {
					FileUtil.writeFile(jspContent, jspFile);
					logger.info("修改文件内容：" + jspFile.getAbsolutePath());					
				}
				
			}
			
 
			Map<String, String> patchFileMd5 = new HashMap<>();
 
			for (String v : allVersions) {

				patchPath = configPath + "/patchs/" + v + "/rentedex";
				patchFile = new File(patchPath);
	        	// 拷贝补丁文件
		    	Set<String> copyFiles = allPatchMap.get(v);
				for (String copyFile : copyFiles) {
					File file = new File(patchFile, copyFile);
		        	String toFileName = copyFile;
		    		String fileName = file.getName();
		    		String suffix = FileUtil.getSuffix(fileName);
		    		// The numeric version is stripped so the copy lands under the served name. The
		    		// MD5 is keyed by this target path, which is the form listAllPatchFiles(true)
		    		// produces for rollback.
		    		if (suffix.matches("^\\d+$")) {
		    			String srcFileName = FileUtil.getFileNameWithoutSuffix(fileName);
		    			toFileName = toFileName.replace(fileName, srcFileName);
		    		}
		    		File toFile = new File(webRoot, toFileName);
		    		logger.info("拷贝文件：" + (webRoot.getName() + toFileName));
		    		// The source is hashed, which matches the copied file just after the copy;
		    		// rollback compares against this value.
		    		String md5 = FileMD5Util.getFileMD5(file);
		    		patchFileMd5.put(toFileName, md5);
					FileUtil.copyFile(file, toFile); 
	    		}
	    	
			}
			
			RentedexInfo rentedex = SystemConfig.getRentedexInfo();
	    	String root = rentedex.getRentedexRoot();
	    	String patchInfoPath = root + "/base/patchinfo";
	    	FileUtil.makeDir(patchInfoPath);
			File svgPatchInfoMd5 = new File(patchInfoPath, SVG_PATCH_MD5_FILE);
			// Replaces any earlier record, so it holds only the files copied in this run.
			FileUtil.writeFile(JSON.toJSONString(patchFileMd5), svgPatchInfoMd5);
		} else {
			logger.error(String.format("当前补丁包程序不支持 %s ", patchVersion));
			return;
		}
	}
     
    // 读取文件MD5信息；
    public Map<String, String> listFileMd5() throws IOException {
    	// Keys are bare file names, not paths; these are the keys executePatch looks up in
    	// md5.json.
    	Map<String, String> md5Map = new HashMap<>();
    	File webRoot = new File(this.rentedexWebRoot);
    	StringBuilder md5Infos = new StringBuilder();
    	for (String f : PATCH_FILES) {
			File file = new File(webRoot, f);
			if (!file.exists()) {
				throw new FileNotFoundException(this.rentedexWebRoot + f);
			}
			
			String fileName = file.getName();
			// 压缩文件改用原始文件计算md5
			if ("workflowDesigner-min.js".equals(fileName)) {
				// A file with fewer than 100 lines is taken as minified, and workflowDesigner.js
				// is hashed in its place. Two cases keep the minified file's own hash: on gov when
				// its hash equals the fixed value, and when the sibling is missing.
				int lineNumber = FileUtil.readLineCount(file);
				if (lineNumber < 100) {
		    		if (rentedex.isGov() && "379c2092e22dd0ce58f6d5b5ed9395b9".equals(FileMD5Util.getFileMD5(file))) {
		    			// 政务文件没有修改；
		    		} else {
		    			File newFile = new File(file.getParentFile(), "workflowDesigner.js");
		    			if (newFile.exists()) {
		    				logger.info(fileName + " 是压缩文件， 直接读取原始文件  workflowDesigner.js 来计算md5.");
			    			file = newFile;
		    			}
		    		}
				}
			}
			String md5Value = FileMD5Util.getFileMD5(file);
			md5Infos.append(fileName + " " + md5Value).append("\n");
			md5Map.put(fileName, md5Value);
		}
		
		logger.info("服务器文件Md5信息：\n\n" + md5Infos + "\n");
    	return md5Map;
    }
    


	/**
	 * Works only while the XML still names the SVG controller, that is, after a patch has been
	 * applied.
	 */
	public void rollback() throws IOException {

		File webRoot = new File(this.rentedexWebRoot);

		File xmlFile = new File(webRoot, spring_workflow_controller);

		String content = FileUtil.readContent(xmlFile);
		String oldJava = "com.rentedex.ctp.workflow.designer.controller.WorkFlowSvgDesignerController";

		if (content.indexOf(oldJava) != -1) {
			
			RentedexInfo rentedex = SystemConfig.getRentedexInfo();
	    	String root = rentedex.getRentedexRoot();
	    	File svgPatchInfoMd5 = new File(root + "/base/patchinfo", SVG_PATCH_MD5_FILE);
	    	// Without the MD5 record no file is changed.
	    	if (!svgPatchInfoMd5.exists()) {
	    		logger.info("补丁包文件md5信息文件不存在， 不能执行补丁包回滚。");
	    		return;
	    	}
	    	String svgPatchInfo = FileUtil.readContent(svgPatchInfoMd5);
	    	JSONObject json = JSON.parseObject(svgPatchInfo);
	    	Map<String, String> md5info = new HashMap<>();
	    	Set<Entry<String, Object>> entrys = json.entrySet();
	    	for (Entry<String, Object> entry : entrys) {
	    		md5info.put(entry.getKey(), String.valueOf(entry.getValue()));
	    	}
 
	    	/** 校验所有文件都和补丁包一致，才允许删除补丁文件 **/
	    	Set<String> allPatchFiles = new HashSet<>();
	    	
			// deleteVersion=true yields target paths that match the record's keys. The set covers
			// every file under both folders, including versions that were never copied.
			Map<String, Set<String>> allFileMap = listAllPatchFiles(true);
			for (Entry<String, Set<String>> entry : allFileMap.entrySet()) {
				allPatchFiles.addAll(entry.getValue());
			}
			
			StringBuilder notMatchMd5Files = new StringBuilder();

			for (String patchFile : allPatchFiles) {
				File webFile = new File(webRoot, patchFile);
				// Missing files are skipped. An existing file with no recorded MD5, or a different
				// one, blocks the whole rollback.
				if (webFile.exists()) {
					String patchMd5 = md5info.get(patchFile);
					if (patchMd5 == null || !patchMd5.equals(FileMD5Util.getFileMD5(webFile))) {
						notMatchMd5Files.append(patchFile).append("\n");
					}
				}
			}
			
			if (notMatchMd5Files.length() > 0) {
				logger.info(String.format("\n\n以下文件在打补丁包后，被修改过， 本次回滚补丁包失败。\n%s", notMatchMd5Files));
				return;
			}
 
			// The XML is restored only after every check has passed, before any file is deleted.
			content = content.replace(oldJava, "com.rentedex.ctp.workflow.designer.controller.WorkFlowDesignerController");
			FileUtil.writeFile(content, xmlFile);
			logger.info("还原文件内容：" + xmlFile.getAbsolutePath());
			// changeDocType comes from the constructor, so the meta tag edit is reversed only
			// under the same version mapping that applied it.
			if (changeDocType) {
 
				File jspFile = new File(webRoot, common4coll_jsp);
				String jspContent = FileUtil.readContent(jspFile);
				String metaInfo = "<%-- <META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"> --%>" +
						"<META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE9\">";
				boolean needChange = false;
				if (jspContent.indexOf(metaInfo) != -1) {
					needChange = true;
					jspContent = jspContent.replace(metaInfo, "<META http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\">"				
					);
				} 
				metaInfo = "<%-- <meta http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"/> --%>" +
						"<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE\"/>";
				if (jspContent.indexOf(metaInfo) != -1) {
					needChange = true;
					jspContent = jspContent.replace(metaInfo, 
							"<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EmulateIE8\"/>"

					);
				} 
				if (needChange) {
					FileUtil.writeFile(jspContent, jspFile);
					logger.info("还原文件内容：" + jspFile.getAbsolutePath());					
				}
				
			}
			
			for ( Entry<String, Set<String>> entry : allFileMap.entrySet()) {
				allPatchFiles.addAll(entry.getValue());
			}
			
			// Patch files are deleted, not restored; any served file a patch had overwritten is
			// removed rather than put back.
			for (String patchFile : allPatchFiles) {
				File webFile = new File(webRoot, patchFile);
				if (webFile.exists()) {
					logger.info("删除文件：" + (webRoot.getName() + patchFile));
					FileUtil.deleteFile(webFile);
				}
			}
			
			// The record is deleted last, so an earlier failure leaves it in place for a later
			// rollback.
			FileUtil.deleteFile(svgPatchInfoMd5);
 

		}

	}

}
