/*
 * Models one node of an in-memory tree of vote entries that can be expanded and collapsed. Each
 * node holds its entry's data and object links to its parent and children. Depth, root and leaf
 * status are worked out from those links on each call. Collapsing a node also collapses its whole
 * subtree. Callers must wire parent and children themselves and keep the two directions in
 * agreement.
 */
package com.miroro.fresh.business.bean.vote;

import java.util.ArrayList;
import java.util.List;

public class FileBean {
    /**
     * Starts collapsed, and setExpand is its only writer.
     */
    private boolean isExpand = false;


    private int level;

    /**
     * Starts as an empty list so a fresh node counts as a leaf. setChildren must not be given
     * null, because isLeaf and setExpand(false) call methods on this list.
     */
    private List<FileBean> children = new ArrayList();
    private FileBean parent;

    private Long voId;
    /**
     * id and pId are plain values: nothing in this class links nodes by them, since the tree uses
     * the parent and children references instead.
     */
    private Long id;
    private Long pId;

    private Long voteId;
    private String name;
    private boolean chose;
    private int levelType;

    private Integer selectMaxNum;

    private Integer selectMinNum;

    private Integer selectNum;

    private Integer chooseNum;


    public FileBean(){

    }

    /**
     * Sets the data fields only, so the new node has no parent and no children and stays a root
     * leaf until linked.
     */
    public FileBean(Long voId, Long id, Long pId, Long voteId, String name, boolean chose, int levelType, Integer selectMaxNum, Integer selectMinNum, Integer selectNum, Integer chooseNum) {
        this.voId = voId;
        this.id = id;
        this.pId = pId;
        this.voteId = voteId;
        this.name = name;
        this.chose = chose;
        this.levelType = levelType;
        this.selectMaxNum = selectMaxNum;
        this.selectMinNum = selectMinNum;
        this.selectNum = selectNum;
        this.chooseNum = chooseNum;
    }

    public Long getVoId() {
        return voId;
    }

    public void setVoId(Long voId) {
        this.voId = voId;
    }

    public Integer getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(Integer chooseNum) {
        this.chooseNum = chooseNum;
    }

    public Long getVoteId() {
        return voteId;
    }

    public void setVoteId(Long voteId) {
        this.voteId = voteId;
    }

    public Integer getSelectMaxNum() {
        return selectMaxNum;
    }

    public void setSelectMaxNum(Integer selectMaxNum) {
        this.selectMaxNum = selectMaxNum;
    }

    public Integer getSelectMinNum() {
        return selectMinNum;
    }

    public void setSelectMinNum(Integer selectMinNum) {
        this.selectMinNum = selectMinNum;
    }

    public Integer getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(Integer selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getpId() {
        return pId;
    }

    public void setpId(Long pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Expanding changes only this node and leaves descendants as they were, while collapsing
     * recurses into every child so the whole subtree ends collapsed. For example, collapsing a
     * root whose child and grandchild are expanded sets all three to false.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (FileBean node : children) {
                node.setExpand(isExpand);
            }
        }
    }


    public List<FileBean> getChildren() {
        return children;
    }

    public void setChildren(List<FileBean> children) {
        this.children = children;
    }

    public FileBean getParent() {
        return parent;
    }

    public void setParent(FileBean parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A root has no parent to be open, so it reports false.
     */
    public boolean isParentExpand() {
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Counts parent hops up to the root on every call: a root gives 0, its child 1, a grandchild
     * 2, so the cost grows with depth.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;

    }

    /**
     * Shows only the child count rather than the children, and an empty parent name for a root.
     */
    @Override
    public String toString() {
        return "Node [name=" + name + ", isExpand=" + isExpand
                + ", children=" + children.size()
                + ", parent=" + (parent == null ? "" : parent.name);
    }





}
