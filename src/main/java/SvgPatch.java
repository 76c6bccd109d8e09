/*
 * Command-line entry point that sets up logging and configuration from the working directory,
 * finds the product installation, and then applies or rolls back an SVG patch depending on the
 * installed version. The install root is either auto-detected or typed in by the user in a loop
 * until it parses. A blank entry ends the program. Version checks and a marker search in a Spring
 * XML file decide whether to patch, offer rollback, or do nothing.
 */
import com.rentedex.svgpatch.RentedexPatch;
import com.rentedex.svgpatch.environment.RentedexInfo;
import com.rentedex.svgpatch.environment.SystemConfig;
import com.rentedex.tool.util.Strings;
import com.rentedex.tool.util.file.FileUtil;
import com.rentedex.tool.util.log.log.Logger;
import com.rentedex.tool.util.log.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

public class SvgPatch {

    private final static Logger logger = LoggerFactory.getLogger(SvgPatch.class);

    public static void main(String[] args) {

        // 获取当前文件夹路径
        String userDir = System.getProperty("user.dir");
        // Backslashes become forward slashes so the paths built below with "/" stay consistent on
        // Windows.
        userDir = userDir.replace("\\", "/");

        try {
            // The property is set before configuring so the log4j properties file can refer to
            // SYSTEM_LOG_ROOT in its log paths.
            System.setProperty("SYSTEM_LOG_ROOT", userDir + "/log");
            PropertyConfigurator.configure(userDir + "/config/log4j.properties");
        } catch (Exception ex) {
            // If configuring from the file throws, logging falls back to basic console output.
            BasicConfigurator.configure();
        }

        // 初始化系统配置
        SystemConfig.init(userDir);

        executePatch();

    }

    /**
     * 执行补丁
     */
    private static void executePatch() {

        // The start banner is logged with the current date and time in the default
        // SimpleDateFormat pattern.
        logger.info(String.format("\n\n================== 开始 打补丁包 %s ==================\n\n", new SimpleDateFormat().format(new Date())));

        try {

            // 自动读取
            SystemConfig.autoReadRentedexRoot();

            // 判断服务器环境
            boolean isAuto = true;
            while (true) {

                RentedexInfo rentedex = SystemConfig.getRentedexInfo();

                // A missing info object or a blank root both count as detection failure and lead
                // to a manual prompt.
                if (rentedex == null || Strings.isBlank(rentedex.getRentedexRoot())) {

                    // 提示用户输入协同安装目录
                    if (isAuto) {
                        System.out.print("自动获取安装目录失败， 请手动输入安装目录，结束程序请直接输入回车：");
                        // After the first prompt, isAuto stays false, so later failures print the
                        // "re-enter" message instead.
                        isAuto = false;
                    } else {
                        System.out.print("输入的安装目录错误，请重新输入，结束程序请直接输入回车：");
                    }

                    Scanner input = new Scanner(System.in);
                    String nextLine = input.nextLine();

                    // 空输入时结束程序
                    if (Strings.isBlank(nextLine)) {
                        logger.info("输入协同安装目录错误，手动中止程序。");
                        // Exiting here skips the closing banner logged at the end of executePatch.
                        System.exit(0);
                    }

                    logger.info(String.format("解析安装目录 %s ", nextLine));
                    nextLine = nextLine.trim();
                    try {
                        SystemConfig.buildRentedexInfo(nextLine);
                    } catch (IllegalArgumentException e) {
                        logger.error(e.getMessage());
                        // A path rejected by buildRentedexInfo restarts the loop, which checks the
                        // stored info again and prompts again.
                        continue;
                    }
                    break;

                } else {

                    // 确认服务器安装路径（默认视为正确）
                    System.out.print(String.format("自动获取到协同安装路径：%s\n", rentedex.getRentedexRoot()));
                    System.out.print("请确认安装路径是否正确（正确请输入 y）: ");
                    // The answer is fixed to "y" rather than read from input, so an auto-detected
                    // root is accepted at once.
                    String next = "y";
                    if ("y".equals(next)) {
                        break;
                    }

                    SystemConfig.destroyRentedexInfo();

                }
            }

            // The info is read again because the loop may have rebuilt it from manual input.
            RentedexInfo rentedex = SystemConfig.getRentedexInfo();

            StringBuilder printInfo = new StringBuilder();

            printInfo.append("开始部署svg补丁包\n\n 环境信息：\n\n");

            printInfo.append(rentedex + "\n");

            logger.info(printInfo.toString());

            float mainVersion = rentedex.getMainVersion();

            // 版本判断
            if (mainVersion > 7) {
                logger.info("当前版本已经支持了 SVG 流程图， 不需要再打这个补丁包。");
            } else if (mainVersion < 5.6f) {
                logger.info("当前版本不支持流程H5化。");
            } else {

                // 检查， 是否已经打补丁包了
                String webRoot = rentedex.getRentedexWebRoot();

                File xmlFile = new File(webRoot, File.separator +
                        "WEB-INF" + File.separator +
                        "cfgHome" + File.separator + "spring" + File.separator + "spring-workflow-controller.xml");

                String content = FileUtil.readContent(xmlFile);

                String svgController = "com.rentedex.ctp.workflow.designer.controller.WorkFlowSvgDesignerController";

                // The SVG controller class name in the controller XML serves as the marker that
                // the patch is already in place.
                if (content.indexOf(svgController) != -1) {

                    System.out.print("这个环境已经打了svg补丁包。（回滚补丁包请输入y）：");

                    Scanner input = new Scanner(System.in);
                    String next = input.nextLine();
                    // Rollback runs only on an exact, case-sensitive "y". Any other reply leaves
                    // the environment unchanged.
                    if ("y".equals(next)) {
                        RentedexPatch patch = new RentedexPatch(rentedex);
                        patch.rollback();
                        logger.info("回滚补丁包结束。");
                    }

                } else {
                    RentedexPatch patch = new RentedexPatch(rentedex);
                    patch.executePatch();
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here, so the end banner is still logged after a read or
            // patch I/O failure.
            logger.error("部署补丁报错", e);
        }

        logger.info("================== 结束 打补丁包 ==================");

    }

}
