/*
 * Static tables shared by the menus and the save code: inventory counts per item ID, item texts,
 * the shop's items and prices, per-level upgrade costs and skill names. reset puts the starting
 * inventory in place and zeroes gold and souls. Both newGame and the death screen's cancel call
 * it.
 */
package unnamed;

/**
 * 游戏数据表：背包、物品说明、商店、升级消耗
 */
public final class GameData {
    /**
     * Twelve rows, one per item ID, with the same indexes as itemDescriptions.
     */
    public static int[][] inventory = new int[12][1];   // [物品ID][0] 数量

    public static String[] itemDescriptions = {
        "回血丹,恢复50点生命",
        "大回血丹,恢复全部生命",
        "回魔丹,恢复30点法力",
        "大回魔丹,恢复全部法力",
        "铜钥匙,可以打开铜门",
        "银钥匙,可以打开银门",
        "金钥匙,可以打开金门",
        "铁矿石,升级武魂和武技所需的材料",
        "玄铁,升级武魂和武技所需的材料",
        "精金,升级武魂和武技所需的材料",
        "灵玉,升级武魂和武技所需的材料",
        "龙鳞,升级武魂和武技所需的材料",
    };

    // 商店：物品0和2（快捷栏药品），然后是升级材料7到11
    public static int[] shopItems = {0, 2, 7, 8, 9, 10, 11};
    /**
     * Parallel to shopItems: index 1 is item 2, priced at 60 gold.
     */
    public static int[] shopPrices = {50, 60, 100, 150, 200, 300, 500};

    // 升级消耗，等级1到8各一行：金币、魂、物品7到11的数量
    public static int[][] soulCosts = {
        {100, 10, 1, 0, 0, 0, 0},
        {200, 20, 2, 1, 0, 0, 0},
        {400, 40, 3, 2, 1, 0, 0},
        {600, 60, 4, 3, 2, 1, 0},
        {900, 90, 5, 4, 3, 2, 1},
        {1200, 120, 6, 5, 4, 3, 2},
        {1600, 160, 7, 6, 5, 4, 3},
        {2000, 200, 8, 7, 6, 5, 4},
    };
    /**
     * Same column layout as soulCosts. The tests read column i - 5 as the count of material i, so
     * item 7 is column 2.
     */
    public static int[][] skillCosts = {
        {150, 15, 0, 1, 0, 0, 0},
        {300, 30, 1, 2, 0, 0, 0},
        {500, 50, 2, 3, 1, 0, 0},
        {700, 70, 3, 4, 2, 1, 0},
        {1000, 100, 4, 5, 3, 2, 1},
        {1400, 140, 5, 6, 4, 3, 2},
        {1800, 180, 6, 7, 5, 4, 3},
        {2400, 240, 7, 8, 6, 5, 4},
    };
    public static String[] skillNames = {
        "基础剑法", "流云剑法", "破风剑法", "惊雷剑法", "烈焰剑法",
        "寒冰剑法", "天罡剑法", "无极剑法", "万剑归宗",
    };

    /**
     * Computed at class load from TextStyle.font, which this reference loads first.
     */
    public static int lineHeight = TextStyle.font.getHeight();

    /**
     * 新游戏：初始背包，金币和魂清零
     */
    public static void reset() {
        for (int i = 0; i < inventory.length; i++) {
            inventory[i][0] = 0;
        }
        // Starting kit: 3 of item 0, 3 of item 2 and 1 of item 7. Everything else stays 0.
        inventory[0][0] = 3;
        inventory[2][0] = 3;
        inventory[7][0] = 1;
        GameMenuScreen.resetGold(0);
        GameMenuScreen.resetSouls(0);
    }
}
