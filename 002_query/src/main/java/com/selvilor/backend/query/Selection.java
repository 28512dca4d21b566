/*
 * Filters a child expression's query by comparing one of its selected attributes with a constant.
 * The constructor fixes the comparison text. getSelectQuery resolves the alias to its select text
 * and adds the condition to the query that the child returns.
 */
package com.selvilor.backend.query;

public class Selection extends Expression {

    public static enum Comp {
        EQ("="),
        NE("!="),
        LE("<="),
        GE(">="),
        LT("<"),
        GT(">");

        private String value;

        Comp(String text) {
            value = text;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private String condition;
    private String selectionAttr;

    public Selection(Expression operand, String selectionAttr, Comp operator,
            Value v) {
        super(operand);
        // Comp prints its symbol, so GE with Value 30 gives ">=30". If alias "age" maps to
        // "t.age", the condition becomes "t.age>=30".
        condition = operator + v.getSqlSafeString();
        this.selectionAttr = selectionAttr;
    }

    @Override
    public SelectQuery getSelectQuery() {
        SelectQuery q = getChild().getSelectQuery();

        if (!q.containsAttrAlias(selectionAttr)) {
            throw new RuntimeException("invalid selection attribute; child "
                    + "expression must contain the attribute to be selected on");
        }

        String realAttr = q.lookupAttrAlias(selectionAttr);
        q.addSelectCondition(realAttr + condition);
        return q;
    }
}
