/*
 * Declares a callback that receives one Line2D on each visit call.
 */
package app.table;

import java.awt.geom.Line2D;

interface LineVisitor
{
 void visit( Line2D line );
}
