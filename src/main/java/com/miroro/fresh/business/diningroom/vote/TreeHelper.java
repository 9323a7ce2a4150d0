package com.miroro.fresh.business.diningroom.vote;

import com.miroro.fresh.business.bean.vote.FileBean;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {

    /**
     * 经过处理后所有可见的Node的情况
     *
     * @param datas
     * @return
     */
    public static List<FileBean> filterVisibleFileBean(List<FileBean> datas) {
        // Keeps input order.
        List<FileBean> result = new ArrayList<>();

        for (FileBean fileBean : datas) {
            if (fileBean.isRoot() || fileBean.isParentExpand()) {
                result.add(fileBean);
            }
        }
        return result;
    }

    /**
     * 递归算法
     * 为什么要使用递归查询，主要是因为该节点数中不仅只有主节点，还有子节点
     * 主节点和子节点的存储结构都是一样的，所以才要使用递归查询
     * 通过递归查询可以获取Tree的所有可查询到的节点，并保存在一个队列中
     *
     * @param result
     * @param node
     * @param defaultExpandLevel
     * @param currentLevel
     */
    public static void addFileBean(List<FileBean> result, FileBean node, int defaultExpandLevel, int currentLevel) {
        // Pre-order: a node is added before its subtree.
        result.add(node);
        // Levels start at 1 for roots, so defaultExpandLevel 2 expands roots and their children,
        // and 0 expands nothing. Expand is only ever set to true here.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf()) return;//递归结束条件
        for (int i = 0; i < node.getChildren().size(); i++) {
            addFileBean(result, node.getChildren().get(i), defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * 获取所有根节点
     *
     * @param nodes
     * @return
     */
    public static List<FileBean> getRootFileBeans(List<FileBean> nodes) {
        // Roots keep their input order.
        List<FileBean> root = new ArrayList<>();
        for (FileBean node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }

    /**
     * 转换数据为FileBean，并建立父子关系
     *
     * @param datas
     * @return
     * @throws IllegalArgumentException
     */
    public static List<FileBean> convetData2FileBean(List<FileBean> datas) throws IllegalArgumentException {

        List<FileBean> fileBeans = new ArrayList<>();

        for (FileBean fileBean : datas) {
            // Links are built on the beans passed in (those of an earlier build are reset first),
            // so the choices made on a day's rows are still there when that day is shown again.
            fileBean.getChildren().clear();
            fileBean.setParent(null);
            fileBeans.add(fileBean);
        }
        // Each pair is compared once and linked in whichever direction matches, so children keep
        // their input order whether they come before or after their parent. getpId and getVoId
        // must be non-null for every bean.
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean n = fileBeans.get(i);
            for (int j = i + 1; j < fileBeans.size(); j++) {
                FileBean m = fileBeans.get(j);
                //判断父子关系
                if (m.getpId().equals(n.getVoId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getVoId().equals(n.getpId()))
                {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        return fileBeans;
    }

    /**
     * 将我们的数据转化为树的节点
     *
     * @param datas
     * @param defaultExpandLevel 默认展开几级树
     * @return
     * @throws IllegalArgumentException
     */
    public static List<FileBean> getSortedFileBeans(List<FileBean> datas,
                                                    int defaultExpandLevel) throws IllegalArgumentException {

        // The result is depth-first, with roots in input order.
        List<FileBean> result = new ArrayList<>();
        //获取所有根节点
        List<FileBean> nodes = getRootFileBeans(convetData2FileBean(datas));

        for (FileBean node : nodes) {
            addFileBean(result, node, defaultExpandLevel, 1);
        }
        return result;
    }
}
