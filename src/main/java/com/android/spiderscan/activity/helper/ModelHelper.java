/*
 * Sorts file names or type strings into 3D models, 2D drawings and other files by how they end,
 * ignoring case, for use in list filtering and support checks. modelFileType returns 0, 1 or 2
 * using the same suffix lists that is3DModelType and is2DDrawingType use. Each argument is
 * lowercased first, so null throws.
 */
package com.android.spiderscan.activity.helper;

public class ModelHelper {

    /**
     * 通过文件名返回文件类型 0 三维模型 1 二维图纸 2 其他文档
     *
     * @param filePath 文件名
     * @return int
     */
    public static int modelFileType(String filePath) {
        // The suffix checks run after lowercasing, so "Model.RVT" and "model.rvt" both give 0.
        filePath = filePath.toLowerCase();
        if (filePath.endsWith("rvt") || filePath.endsWith("stl") || filePath.endsWith("obj") ||
                filePath.endsWith("rfa") || filePath.endsWith("fbx") || filePath.endsWith("rft") ||
                filePath.endsWith("dgn") || filePath.endsWith("sat") || filePath.endsWith("3ds") ||
                filePath.endsWith("skp") || filePath.endsWith("3mf") || filePath.endsWith("dae") ||
                filePath.endsWith("gim") || filePath.endsWith("ifc")) {
            return 0;
        }
        if (filePath.endsWith("dwg") || filePath.endsWith("dxf")) {
            return 1;
        }
        return 2;
    }

    public static boolean is3DModelType(String path) {
        path = path.toLowerCase();

        if (path.endsWith("rvt") || path.endsWith("stl")
                || path.endsWith("obj") || path.endsWith("rfa") || path.endsWith("fbx")
                || path.endsWith("rft") || path.endsWith("dgn") || path.endsWith("sat")
                || path.endsWith("3ds") || path.endsWith("skp") || path.endsWith("3mf")
                || path.endsWith("dae") || path.endsWith("gim") || path.endsWith("ifc")) {
            return true;
        }

        return false;
    }

    public static boolean is2DDrawingType(String path) {
        path = path.toLowerCase();
        if (path.endsWith("dwg") || path.endsWith("dxf")) {
            return true;
        }
        return false;
    }

    public static boolean isDocumentType(String path) {
        path = path.toLowerCase();
        if (path.endsWith("ppt") || path.endsWith("pptx")
                || path.endsWith("doc") || path.endsWith("docx")
                || path.endsWith("xls") || path.endsWith("xlsx")
                || path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg")
                || path.endsWith("pdf") || path.endsWith("gif") || path.endsWith("txt"))

            return true;

        return false;
    }

    /**
     * True for anything that is neither 3D nor 2D, including suffixes missing from
     * isDocumentType's list, so it agrees with modelFileType returning 2 rather than with
     * isDocumentType.
     */
    public static boolean isSupportDocumentType(String path) {
        if (!is3DModelType(path) && !is2DDrawingType(path)) {
            return true;
        }
        return false;
    }

    /**
     * True when any of the three lists matches. An unlisted suffix such as "zip" gives false here
     * but true from isSupportDocumentType.
     */
    public static boolean isSupportType(String path) {
        return is3DModelType(path) || is2DDrawingType(path) || isDocumentType(path);
    }
}
