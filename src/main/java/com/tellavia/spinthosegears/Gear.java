/*
 * Models a single gear that builds its own triangle mesh, turns each frame and is pushed into
 * place among other gears. The constructor works out vertex and triangle counts to size m_vb and
 * m_ib, then calls fillVertexBuffer. fillVertexBuffer sets the gen_ geometry values and runs the
 * generate* methods in a fixed order; each one appends vertices and indices and returns the next
 * free vertex number. Gears link through m_attachedTo into chains. update either spins a gear by
 * its own speed, meshes it with its parent through pairWith, or copies the state of a gear on the
 * same shaft. Positioning goes through setPositionWithSnapAndCollision, which resolves overlaps
 * with utilCheckCollision and attaches or detaches gears along the way. The random generator, the
 * recursion counter and the collision accumulators are static, so every gear shares them.
 */
package com.tellavia.spinthosegears;

import java.util.ArrayList;
import java.util.Random;

public class Gear {
    /**
     * Shared by every gear; it is only used to pick each gear's starting rotation.
     */
    static Random random = new Random();
    protected float m_radius;
    protected float m_teethHeight;
    /**
     * Zero means the gear is not driving. attachTo and attachToRecursive compare this with zero to
     * decide which gear of a pair follows the other.
     */
    protected float m_angularSpeed = 0;
    /**
     * nextInt(100) gives 0..99, so the starting angle is one of 0, 0.05, ... 4.95 radians, and
     * gears placed together do not all start in phase.
     */
    protected float m_currentRotation = random.nextInt(100) * 0.05f;
    protected float m_x = 0.0f;
    protected float m_y = 0.0f;
    protected boolean m_fixed = false;
    protected float m_axisRadius;
    protected boolean m_hilight = false;
    protected int m_numTeeths;
    /**
     * Bit 1 and bit 2 are two layers, and 3 is both. The mesh generators pick z extents from it.
     * utilCheckCollision ANDs two masks to decide whether gears share a layer.
     */
    protected int m_layerMask = 3;
    /**
     * The gear this one follows in update. Following m_attachedTo from any gear walks a chain
     * toward a gear whose link is null.
     */
    Gear m_attachedTo = null;
    /**
     * When set, update copies position and rotation from m_attachedTo instead of meshing teeth
     * with it.
     */
    protected boolean m_stackedAttachment = false; //on same shaft

    public void startRotate(float speed) { m_angularSpeed = speed; }

    /**
     * attachTo may reverse the link so that otherGear ends up attached to this one. Both
     * directions are therefore checked, and the stacked flag goes on whichever gear holds the
     * link.
     */
    public void attachToStacked(Gear otherGear) {
        attachTo(otherGear);
        if(otherGear.m_attachedTo == this) otherGear.m_stackedAttachment = true;
        if(this.m_attachedTo == otherGear) this.m_stackedAttachment = true;
    }

    /**
     * The test uses the mid-tooth radius with a strict comparison, so a point on the tooth tips or
     * exactly on the circle counts as outside.
     */
    public boolean contains(float x, float y) {
        float dx = m_x - x;
        float dy = m_y - y;
        float len = (float)Math.sqrt(dx*dx+dy*dy);
        return len<m_radius;
    }

    public void setPosition(float x, float y) {
        m_x = x;
        m_y = y;
    }

    public void move(float dx, float dy) {
        m_x += dx;
        m_y += dy;
    }

    /**
     * Reads the parent's current values. If the parent is updated later in the same frame, this
     * gear follows the parent's previous-frame state.
     */
    public void update(float elapsedTimeSinceLastFrame) {
        if(m_attachedTo == null) {
            // Only an unattached gear integrates its own speed. Speed 2 with a frame of 0.016 s
            // adds 0.032 radians.
            m_currentRotation += m_angularSpeed * elapsedTimeSinceLastFrame;
        } else {
            if(this.m_stackedAttachment) {
                // Position is copied as well as rotation, so a gear on a shared shaft moves with
                // its partner.
                this.m_x = m_attachedTo.m_x;
                this.m_y = m_attachedTo.m_y;
                m_currentRotation = m_attachedTo.m_currentRotation;
            } else {
                this.pairWith(m_attachedTo);
            }
        }
    }

    /**
     * Spoke count for LIGHTWEIGHT meshes. The constructor raises it to 4 above 9 teeth and to 5
     * above 16, before the buffers are sized.
     */
    protected int m_numSticks = 3;
    GearType m_type = GearType.FILLED;
    /**
     * FILLED draws a solid disc under the teeth. LIGHTWEIGHT adds an outer ring, spokes and a
     * small hub disc.
     */
    enum GearType {
        FILLED,
        LIGHTWEIGHT,
    }

    /**
     * Both the constructor's buffer sizing and fillVertexBuffer branch on m_3D, so the two counts
     * only agree if it has the same value at both points. m_normals likewise picks putVerTexNor or
     * putVerTex in every generator.
     */
    protected boolean m_3D = false;
    protected boolean m_normals = false;
    /**
     * Set to teethHeight in the constructor. The generators use it as the z distance from zero for
     * the faces of each layer.
     */
    protected float m_height;

    /**
     * Sets this gear's rotation so its teeth fall into the gaps of otherGear. The result is the
     * angle implied by otherGear's rotation, tooth ratio and relative direction, reached by the
     * smallest change of at most half a tooth pitch from the current angle.
     */
    public void pairWith(Gear otherGear) {
        float otherGearRotation = otherGear.m_currentRotation;
        int otherGearNumTeeth = otherGear.m_numTeeths;

        // Turning through one tooth must match on both gears. With 20 teeth on the other gear and
        // 10 here, ratio is 2, and the next line negates it so this gear turns twice as fast in
        // the opposite direction.
        float ratio = otherGearNumTeeth / (float)m_numTeeths;
        // otherGear is in sync
        float convertedOtherGearAngle = -otherGearRotation * ratio;
        // Keep the current angle so the final correction can be kept as small as possible.
        float ourRotation = m_currentRotation;

        // Find relative angle (dx,dy)
        float dx = m_x - otherGear.m_x;
        float dy = m_y - otherGear.m_y;
        float len = (float)Math.sqrt(dx*dx+dy*dy);
        // Only the sign of angleX is used. It tells whether this gear lies to the left or the
        // right of the other gear.
        float angleX = (float)(Math.asin(dx/len)/Math.PI);
        // acos(dy/len)/pi lies in 0..1, so halving it gives 0..0.5 of a turn measured from +y. The
        // next line mirrors it to 0.5..1 on the negative-x side. Directly right gives 0.25, and
        // directly left gives 1 - 0.25 = 0.75.
        float angleY = (float)(Math.acos(dy/len)/Math.PI)*0.5f;
        if(angleX < 0) angleY = 0.5f-angleY + 0.5f;

        // Wraps an exact full turn of 1.0 back to 0.
        float angleFraction = angleY-(int)angleY;
        // The contact point seen from this gear's centre is half a turn away from the direction
        // seen from the other gear. For example 0.25 becomes 0.75, and 0.75 becomes 1.25, which
        // wraps to 0.25.
        float oppositeAngleFraction = angleFraction;
        oppositeAngleFraction += 0.5f;
        oppositeAngleFraction -= (int)oppositeAngleFraction;

        // Counts the teeth each gear passes between its zero angle and the contact point. Only the
        // fraction matters: after subtracting the integer part and 0.5 and negating, toothPhase
        // lies in (-0.5, 0.5], which offsets this gear by part of a tooth so a tooth meets a gap.
        float toothPhase = otherGearNumTeeth * angleFraction + m_numTeeths * oppositeAngleFraction;
        toothPhase -= (int)toothPhase;
        toothPhase -= 0.5f;
        toothPhase = -toothPhase;

        // Angle of one tooth pitch. 10 teeth give about 0.628 radians.
        float toothAngle = 2.0f * (float)Math.PI / m_numTeeths;
        float misalignment = toothAngle * toothPhase;

        float outAngle = convertedOtherGearAngle + misalignment;

        // Works in tooth units because the mesh repeats every pitch. The cast truncates toward
        // zero, leaving a value in (-1, 1), and the next two lines wrap it to [-0.5, 0.5]. For
        // example 2.7 becomes 0.7 and then -0.3, so the rotation changes by -0.3 pitch.
        float diff = (outAngle - ourRotation)/toothAngle;
        diff -= (int)diff;
        if(diff > 0.5f) diff -= 1.0f;
        else if(diff < -0.5f) diff += 1.0f;
        diff *= toothAngle;
        m_currentRotation = ourRotation + diff;
    }

    /**
     * Scratch geometry written by fillVertexBuffer and read by every generate* method. It must be
     * set before any generator runs.
     */
    float gen_lowerTeethRadius;
    float gen_upperTeethRadius;
    float gen_lowerRingRadius;
    float gen_upperRingRadius;
    float gen_innerCircleRadius;
    float gen_halfTeethAngle;
    float gen_halfTeethAngleUpper;
    float gen_halfTeethAngleLower;
    float gen_halfTeethAngleCircle;

    public VertexBuffer m_vb;
    public IndexBuffer m_ib;

    /**
     * Vertex and triangle counts are computed here to size the buffers, so they must match exactly
     * what the generators called by fillVertexBuffer write. In the 2D path the teeth give 4N
     * vertices and 2N triangles, the hub disc 2N+1 and 2N, and the axis cap 11 and 10.
     */
    public Gear(int numTeeths, float radius, float teethHeight, float axisRadius, GearType type, boolean fixed, int layerMask) {
        m_radius = radius;
        m_teethHeight = teethHeight;
        m_axisRadius = axisRadius;
        m_fixed = fixed;
        m_numTeeths = numTeeths;
        m_layerMask = layerMask;

        m_height = teethHeight;

        // Must come before the sizing below, which multiplies by m_numSticks for LIGHTWEIGHT
        // gears.
        if(m_numTeeths > 9) m_numSticks = 4;
        if(m_numTeeths > 16) m_numSticks = 5;

        int numVertices, numIndices;
        if(m_3D) {
            numVertices = 0;
            numIndices = 0;
            // 3D counts: tooth caps 4N, tooth walls 8N and hub disc 2N+1 vertices, with 2N, 8N and
            // 2N triangles.
            numVertices += numTeeths*4 + numTeeths*4+numTeeths*4 + numTeeths*2 + 1;
            numIndices += numTeeths*2 + numTeeths*4+numTeeths*4 + numTeeths*2;
            if (type == GearType.LIGHTWEIGHT) {
                // LIGHTWEIGHT adds the outer ring, ring wall, hub wall and middle annulus, each 4N
                // vertices and 4N triangles.
                numVertices += numTeeths*4 + numTeeths*4 + numTeeths*4 + numTeeths*4;
                numIndices += numTeeths*4 + numTeeths*4 + numTeeths*4 + numTeeths*4;
            }
            numVertices += 11;
            numIndices += 10;
            // The shaft wall adds 20 vertices and 20 triangles.
            numVertices += 10+10;
            numIndices += 10+10;
        } else {
            numVertices = 0;
            numIndices = 0;
            numVertices += numTeeths*4 + numTeeths*2 + 1;
            numIndices += numTeeths*2 + numTeeths*2;
            if(type == GearType.LIGHTWEIGHT) {
                // Outer ring is 4N vertices and 4N triangles; each spoke adds 4 vertices and 2
                // triangles.
                numVertices += numTeeths*2*2 + m_numSticks*4;
                numIndices += numTeeths*2*2 + m_numSticks*2;
            }
            numVertices += 11;
            numIndices += 10;
        }

        // numIndices counts triangles, so three indices are reserved for each.
        int ibSize = numIndices * 3;

        m_vb = new VertexBuffer(numVertices, true, false, m_normals, false, true, false);
        m_ib = new IndexBuffer(ibSize);
        m_vb.moveToVertex(0); //just in case if refilling
        m_ib.moveToIndex(0); //just in case if refilling

        // Main body
        m_type = type;

        // fillVertexBuffer reads m_type, so the assignment above must come before this call. The
        // sizing used the type parameter directly.
        fillVertexBuffer();
    }

    /**
     * Reciprocal of the vector length, used to scale normals to unit length. All generator calls
     * pass z as 0.
     */
    private float invLen(float x, float y, float z) {
        return 1/(float)Math.sqrt(x*x+y*y+z*z);
    }

    /**
     * Builds the tooth walls. For each tooth, two root points at lowerTeethRadius and two tip
     * points at upperTeethRadius are each written at the lower and upper z, giving 8 vertices and
     * 8 triangles. The returned value is the next vertex number.
     */
    private int generateTeethsSide(int vbIndex, float uvO) {
        float lowerHeight = 0;
        float upperHeight = -1;
        // Layer 1 spans z from -m_height to 0, layer 2 from 0 to m_height, and any other mask
        // spans both.
        if(m_layerMask == 1)        { lowerHeight=-m_height; upperHeight = 0; }
        else if(m_layerMask == 2)   { lowerHeight= 0;        upperHeight = m_height; }
        else                        { lowerHeight=-m_height; upperHeight = m_height; }

        float ang = 0;
        int teethStartIndex = vbIndex;

        for(int i = 0; i < m_numTeeths; i++) {
            float angLower = ang;
            float angUpper = ang;

            // Point 1 and point 2 are the root corners at ang minus and plus
            // gen_halfTeethAngleLower. Point 3 and point 4 are the tip corners at ang plus and
            // minus gen_halfTeethAngleUpper. Sine gives x and cosine gives y, so angles are
            // measured from +y.
            float x1 = (float)Math.sin(angLower-gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float y1 = (float)Math.cos(angLower-gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float x2 = (float)Math.sin(angLower+gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float y2 = (float)Math.cos(angLower+gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float x3 = (float)Math.sin(angUpper+gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float y3 = (float)Math.cos(angUpper+gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float x4 = (float)Math.sin(angUpper-gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float y4 = (float)Math.cos(angUpper-gen_halfTeethAngleUpper) * gen_upperTeethRadius;

            // Lower Side
            {
                // Texture coordinates scale the position by uvO and centre it at 0.5, so the
                // centre of the gear maps to the middle of the texture.
                float uc = x1 * uvO + 0.5f;
                float vc = y1 * uvO + 0.5f;
                if (m_normals) {
                    float lnInv = invLen(x4 - x2, y4 - y2, 0);
                    m_vb.putVerTexNor(x1, y1, lowerHeight, uc, vc, (x4 - x2) * lnInv, (y4 - y2) * lnInv, 0 * lnInv);
                    m_vb.putVerTexNor(x1, y1, upperHeight, uc, vc, (x4 - x2) * lnInv, (y4 - y2) * lnInv, 0 * lnInv);
                } else {
                    m_vb.putVerTex(x1, y1, lowerHeight, uc, vc);
                    m_vb.putVerTex(x1, y1, upperHeight, uc, vc);
                }
            }
            {
                float uc = x2 * uvO + 0.5f;
                float vc = y2 * uvO + 0.5f;
                if (m_normals) {
                    float lnInv = invLen(x3 - x1, y3 - y1, 0);
                    m_vb.putVerTexNor(x2, y2, lowerHeight, uc, vc, (x3 - x1) * lnInv, (y3 - y1) * lnInv, 0 * lnInv);
                    m_vb.putVerTexNor(x2, y2, upperHeight, uc, vc, (x3 - x1) * lnInv, (y3 - y1) * lnInv, 0 * lnInv);
                } else {
                    m_vb.putVerTex(x2, y2, lowerHeight, uc, vc);
                    m_vb.putVerTex(x2, y2, upperHeight, uc, vc);
                }
            }

            // Upper Side
            {
                float uc = x3 * uvO + 0.5f;
                float vc = y3 * uvO + 0.5f;
                if (m_normals) {
                    float lnInv = invLen(x3 - x1, y3 - y1, 0);
                    m_vb.putVerTexNor(x3, y3, lowerHeight, uc, vc, (x3 - x1) * lnInv, (y3 - y1) * lnInv, 0 * lnInv);
                    m_vb.putVerTexNor(x3, y3, upperHeight, uc, vc, (x3 - x1) * lnInv, (y3 - y1) * lnInv, 0 * lnInv);
                } else {
                    m_vb.putVerTex(x3, y3, lowerHeight, uc, vc);
                    m_vb.putVerTex(x3, y3, upperHeight, uc, vc);
                }
            }
            {
                float uc = x4 * uvO + 0.5f;
                float vc = y4 * uvO + 0.5f;
                if (m_normals) {
                    float lnInv = invLen(x4 - x2, y4 - y2, 0);
                    m_vb.putVerTexNor(x4, y4, lowerHeight, uc, vc, (x4 - x2) * lnInv, (y4 - y2) * lnInv, 0 * lnInv);
                    m_vb.putVerTexNor(x4, y4, upperHeight, uc, vc, (x4 - x2) * lnInv, (y4 - y2) * lnInv, 0 * lnInv);
                } else {
                    m_vb.putVerTex(x4, y4, lowerHeight, uc, vc);
                    m_vb.putVerTex(x4, y4, upperHeight, uc, vc);
                }
            }

            // Four half-angles make one pitch, 2*pi/N, so the loop goes exactly once around the
            // gear.
            ang += gen_halfTeethAngle*4;

            /*+N*8 = +0, +1, +6, +6, +1, +7
                    +6, +7, +4, +4, +7, +5
                    +4, +5, +2, +2, +5, +3
                    +2, +3, [+8, +8, +3, +9]*/

            m_ib.putIndex(vbIndex+0);
            // Quads in order: root 1 to tip 4 (left flank), tip 4 to tip 3 (top), tip 3 to root 2
            // (right flank), and root 2 to the next tooth's root 1.
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+6);
            m_ib.putIndex(vbIndex+6);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+7);

            m_ib.putIndex(vbIndex+6);
            m_ib.putIndex(vbIndex+7);
            m_ib.putIndex(vbIndex+4);
            m_ib.putIndex(vbIndex+4);
            m_ib.putIndex(vbIndex+7);
            m_ib.putIndex(vbIndex+5);

            m_ib.putIndex(vbIndex+4);
            m_ib.putIndex(vbIndex+5);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+5);
            m_ib.putIndex(vbIndex+3);

            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);
            // The last tooth wraps modulo N*8 back to the first tooth's vertices, closing the
            // outline.
            m_ib.putIndex((vbIndex+8-teethStartIndex)%(m_numTeeths*8)+teethStartIndex);
            m_ib.putIndex((vbIndex+8-teethStartIndex)%(m_numTeeths*8)+teethStartIndex);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex((vbIndex+9-teethStartIndex)%(m_numTeeths*8)+teethStartIndex);

            vbIndex+=8;
        }
        return vbIndex;
    }

    /**
     * Writes a flat quad for each tooth, the trapezoid between the two root corners and the two
     * tip corners, as triangles 0-1-2 and 0-2-3. The z is 0 for layer 1 and m_height otherwise.
     */
    private int generateTeeths(int vbIndex, float uvO) {
        float heightPos = 0;
        if(m_layerMask == 1) heightPos = 0;
        else if(m_layerMask == 2) heightPos = m_height;
        else heightPos = m_height;

        float ang = 0;
        for(int i = 0; i < m_numTeeths; i++) {
            float angLower = ang;
            float angUpper = ang;

            float x1 = (float)Math.sin(angLower-gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float y1 = (float)Math.cos(angLower-gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float x2 = (float)Math.sin(angLower+gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float y2 = (float)Math.cos(angLower+gen_halfTeethAngleLower) * gen_lowerTeethRadius;
            float x3 = (float)Math.sin(angUpper+gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float y3 = (float)Math.cos(angUpper+gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float x4 = (float)Math.sin(angUpper-gen_halfTeethAngleUpper) * gen_upperTeethRadius;
            float y4 = (float)Math.cos(angUpper-gen_halfTeethAngleUpper) * gen_upperTeethRadius;

            float uc, vc;
            uc = x1 * uvO + 0.5f;
            vc = y1 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x1, y1, heightPos, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x1, y1, heightPos, uc, vc);

            uc = x2 * uvO + 0.5f;
            vc = y2 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x2, y2, heightPos, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x2, y2, heightPos, uc, vc);

            uc = x3 * uvO + 0.5f;
            vc = y3 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x3, y3, heightPos, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x3, y3, heightPos, uc, vc);

            uc = x4 * uvO + 0.5f;
            vc = y4 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x4, y4, heightPos, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x4, y4, heightPos, uc, vc);

            ang += gen_halfTeethAngle*4;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+2);

            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);

            vbIndex+=4;
        }
        return vbIndex;
    }

    /**
     * Builds the inner wall of the outer ring, a vertical strip at lowerRingRadius. It has two
     * samples per tooth at ang plus and minus the half-angle, each at two heights, and normals
     * point toward the centre.
     */
    private int generateOuterRingSide(int vbIndex, float uvO) {
        int startIndex = vbIndex;
        float ang = 0;
        float lowerHeight = 0;
        float upperHeight = -1;
        if(m_layerMask == 1)        { lowerHeight=-m_height; upperHeight = 0; }
        else if(m_layerMask == 2)   { lowerHeight= 0;        upperHeight = m_height; }
        else                        { lowerHeight=-m_height; upperHeight = m_height; }

        for(int i = 0; i < m_numTeeths; i++) {

            float angLower = ang;

            // Samples fall at -h, +h, 3h, 5h and so on, where h is gen_halfTeethAngle and the step
            // is 4h. The quad from one tooth's second sample to the next tooth's first therefore
            // fills the gap, and the strip is continuous.
            float x1 = (float)Math.sin(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float y1 = (float)Math.cos(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float x2 = (float)Math.sin(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;
            float y2 = (float)Math.cos(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;

            float uc, vc;
            uc = x1 * uvO + 0.5f;
            vc = y1 * uvO + 0.5f;
            if (m_normals) {
                float lnInv = invLen(-x1, -y1, 0);
                m_vb.putVerTexNor(x1, y1, lowerHeight, uc, vc, (-x1) * lnInv, (-y1) * lnInv, 0 * lnInv);
                m_vb.putVerTexNor(x1, y1, upperHeight, uc, vc, (-x1) * lnInv, (-y1) * lnInv, 0 * lnInv);
            } else {
                m_vb.putVerTex(x1, y1, lowerHeight, uc, vc);
                m_vb.putVerTex(x1, y1, upperHeight, uc, vc);
            }

            uc = x2 * uvO + 0.5f;
            vc = y2 * uvO + 0.5f;
            if (m_normals) {
                float lnInv = invLen(-x2, -y2, 0);
                m_vb.putVerTexNor(x2, y2, lowerHeight, uc, vc, (-x2) * lnInv, (-y2) * lnInv, 0 * lnInv);
                m_vb.putVerTexNor(x2, y2, upperHeight, uc, vc, (-x2) * lnInv, (-y2) * lnInv, 0 * lnInv);
            } else {
                m_vb.putVerTex(x2, y2, lowerHeight, uc, vc);
                m_vb.putVerTex(x2, y2, upperHeight, uc, vc);
            }

            ang += gen_halfTeethAngle*4;

            /* 2*N*4 = +0, +2, +1, +2, +3, +1
                    +2, [+4], +3, [+4, +5], +3*/

            int ob0 = (vbIndex+4-startIndex)%(m_numTeeths*4)+startIndex;
            // Index of the next tooth's first pair, wrapped modulo N*4 so the last tooth joins the
            // first.
            int ob1 = (vbIndex+5-startIndex)%(m_numTeeths*4)+startIndex;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(vbIndex+1);

            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(ob0);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(ob0);
            m_ib.putIndex(ob1);
            m_ib.putIndex(vbIndex+3);

            vbIndex+=4;
        }
        return vbIndex;
    }

    /**
     * Builds the face of the outer ring: an annulus from upperRingRadius, sampled at plus and
     * minus gen_halfTeethAngleLower, in to lowerRingRadius, sampled at plus and minus
     * gen_halfTeethAngle. It uses 4 vertices and 4 triangles per tooth, joined to the next tooth
     * through ob0 and ob1.
     */
    private int generateOuterRing(int vbIndex, float uvO) {
        int startIndex = vbIndex;
        float ang = 0;
        float height = 0;
        if(m_layerMask == 1) height = 0;
        else if(m_layerMask == 2) height = m_height;
        else height = m_height;

        for(int i = 0; i < m_numTeeths; i++) {

            float angLower = ang;

            float x1 = (float)Math.sin(angLower-gen_halfTeethAngleLower) * gen_upperRingRadius;
            float y1 = (float)Math.cos(angLower-gen_halfTeethAngleLower) * gen_upperRingRadius;
            float x2 = (float)Math.sin(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float y2 = (float)Math.cos(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float x3 = (float)Math.sin(angLower+gen_halfTeethAngleLower) * gen_upperRingRadius;
            float y3 = (float)Math.cos(angLower+gen_halfTeethAngleLower) * gen_upperRingRadius;
            float x4 = (float)Math.sin(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;
            float y4 = (float)Math.cos(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;

            float uc, vc;
            uc = x1 * uvO + 0.5f;
            vc = y1 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x1, y1, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x1, y1, height, uc, vc);

            uc = x2 * uvO + 0.5f;
            vc = y2 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x2, y2, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x2, y2, height, uc, vc);

            uc = x3 * uvO + 0.5f;
            vc = y3 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x3, y3, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x3, y3, height, uc, vc);

            uc = x4 * uvO + 0.5f;
            vc = y4 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x4, y4, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x4, y4, height, uc, vc);

            ang += gen_halfTeethAngle*4;

            int ob0 = (vbIndex+4-startIndex)%(m_numTeeths*4)+startIndex;
            int ob1 = (vbIndex+5-startIndex)%(m_numTeeths*4)+startIndex;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(ob1);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(ob1);
            m_ib.putIndex(ob0);
            m_ib.putIndex(vbIndex+2);

            vbIndex+=4;
        }
        return vbIndex;
    }

    /**
     * Builds an annulus between lowerRingRadius and gen_innerCircleRadius. For LIGHTWEIGHT gears
     * that is the hub radius, teethHeight. Its z is half of m_height below or above zero for layer
     * 1 or 2, and zero otherwise.
     */
    private int generateMidCircle(int vbIndex, float uvO) {
        int startIndex = vbIndex;
        float ang = 0;

        float height = 0;
        if(m_layerMask == 1) height = -m_height*0.5f;
        else if(m_layerMask == 2) height = m_height*0.5f;
        else height = m_height*0;

        for(int i = 0; i < m_numTeeths; i++) {

            float angLower = ang;
            float angInner = ang;

            float x1 = (float)Math.sin(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float x2 = (float)Math.sin(angInner-gen_halfTeethAngle) * gen_innerCircleRadius;
            float y1 = (float)Math.cos(angLower-gen_halfTeethAngle) * gen_lowerRingRadius;
            float y2 = (float)Math.cos(angInner-gen_halfTeethAngle) * gen_innerCircleRadius;
            float x3 = (float)Math.sin(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;
            float x4 = (float)Math.sin(angInner+gen_halfTeethAngle) * gen_innerCircleRadius;
            float y3 = (float)Math.cos(angLower+gen_halfTeethAngle) * gen_lowerRingRadius;
            float y4 = (float)Math.cos(angInner+gen_halfTeethAngle) * gen_innerCircleRadius;

            float uc, vc;
            uc = x1 * uvO + 0.5f;
            vc = y1 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x1, y1, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x1, y1, height, uc, vc);

            uc = x2 * uvO + 0.5f;
            vc = y2 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x2, y2, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x2, y2, height, uc, vc);

            uc = x3 * uvO + 0.5f;
            vc = y3 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x3, y3, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x3, y3, height, uc, vc);

            uc = x4 * uvO + 0.5f;
            vc = y4 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x4, y4, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x4, y4, height, uc, vc);

            ang += gen_halfTeethAngle*4;

            int ob0 = (vbIndex+4-startIndex)%(m_numTeeths*4)+startIndex;
            int ob1 = (vbIndex+5-startIndex)%(m_numTeeths*4)+startIndex;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);
            m_ib.putIndex(ob1);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(ob1);
            m_ib.putIndex(ob0);

            vbIndex+=4;
        }
        return vbIndex;
    }

    /**
     * Builds the spokes for LIGHTWEIGHT 2D gears. Each spoke is a quad from a chord near the ring
     * down to the same chord shifted by its midpoint's position, which places the far end around
     * the origin. The z is fixed at half of m_height below zero, whatever the layer.
     */
    private int generateSticks(int vbIndex, float uvO) {
        // A quarter tooth height inside the tooth roots. Radius 50 and teeth 10 give 45 - 2.5 =
        // 42.5.
        final float stickRadius = gen_lowerTeethRadius-m_teethHeight*0.25f;

        float ang = 0;
        float height = 0;
        height = -m_height*0.5f;

        for(int i = 0; i < m_numSticks; i++) {

            float angLower = ang;

            // Lower Side
            float x1 = (float)Math.sin(angLower-gen_halfTeethAngle) * stickRadius;
            float x2 = (float)Math.sin(angLower+gen_halfTeethAngle) * stickRadius;
            float cx = (float)Math.sin(angLower) * stickRadius;

            float y1 = (float)Math.cos(angLower-gen_halfTeethAngle) * stickRadius;
            float y2 = (float)Math.cos(angLower+gen_halfTeethAngle) * stickRadius;
            float cy = (float)Math.cos(angLower) * stickRadius;

            float uc, vc;
            uc = x1 * uvO + 0.5f;
            vc = y1 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x1, y1, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x1, y1, height, uc, vc);

            uc = x2 * uvO + 0.5f;
            vc = y2 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x2, y2, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x2, y2, height, uc, vc);

            // Upper side
            float x3 = (float)Math.sin(angLower-gen_halfTeethAngle) * stickRadius;
            // Subtracting the point at ang moves the chord so its midpoint sits near the centre.
            // At ang 0, x3 becomes -sin(h)*r and y3 becomes cos(h)*r - r, which is close to zero.
            x3 -= cx;
            float x4 = (float)Math.sin(angLower+gen_halfTeethAngle) * stickRadius;
            x4 -= cx;
            float y3 = (float)Math.cos(angLower-gen_halfTeethAngle) * stickRadius;
            y3 -= cy;
            float y4 = (float)Math.cos(angLower+gen_halfTeethAngle) * stickRadius;
            y4 -= cy;

            uc = x3 * uvO + 0.5f;
            vc = y3 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x3, y3, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x3, y3, height, uc, vc);

            uc = x4 * uvO + 0.5f;
            vc = y4 * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x4, y4, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x4, y4, height, uc, vc);

            // Spokes are spaced evenly, so 3 spokes sit at 0, 120 and 240 degrees.
            ang += (2 * (float)Math.PI)/m_numSticks;

            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(vbIndex+2);
            m_ib.putIndex(vbIndex+3);
            vbIndex+=4;
        }
        return vbIndex;
    }

    /**
     * Builds a vertical wall around the hub at gen_innerCircleRadius, with 2N samples each at two
     * heights and outward normals. The index ring wraps modulo 4N, two vertices per sample.
     */
    private int generateInnerCircleSide(int vbIndex, float uvO) {

        int startIndex = vbIndex;

        float lowerHeight = 0;
        float upperHeight = -1;
        if(m_layerMask == 1)        { lowerHeight=-m_height; upperHeight = 0; }
        else if(m_layerMask == 2)   { lowerHeight= 0;        upperHeight = m_height; }
        else                        { lowerHeight=-m_height; upperHeight = m_height; }

        float ang = 0;
        for(int i = 0; i < m_numTeeths*2; i++) {
            float angInner = ang;
            float x = (float)Math.sin(angInner+gen_halfTeethAngleCircle) * gen_innerCircleRadius;
            float y = (float)Math.cos(angInner+gen_halfTeethAngleCircle) * gen_innerCircleRadius;

            float uc = x * uvO + 0.5f;
            float vc = y * uvO + 0.5f;
            if (m_normals) {
                float lnInv = invLen(x, y, 0);
                m_vb.putVerTexNor(x, y, lowerHeight, uc, vc, x * lnInv, y * lnInv, 0 * lnInv);
                m_vb.putVerTexNor(x, y, upperHeight, uc, vc, x * lnInv, y * lnInv, 0 * lnInv);
            } else {
                m_vb.putVerTex(x, y, lowerHeight, uc, vc);
                m_vb.putVerTex(x, y, upperHeight, uc, vc);
            }

            // Two half-angles per step means 2N steps make one full turn.
            ang += gen_halfTeethAngle*2;

            int ob0 = (vbIndex+2-startIndex)%(m_numTeeths*4)+startIndex;
            int ob1 = (vbIndex+3-startIndex)%(m_numTeeths*4)+startIndex;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(ob0);
            m_ib.putIndex(ob0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(ob1);
            vbIndex+=2;
        }

        return vbIndex;
    }

    /**
     * Writes one vertex at the origin, then 2N rim vertices at gen_innerCircleRadius. Triangles
     * fan out from the first rim vertex (startIndex): each is current rim, first rim, next rim,
     * with the next index wrapped modulo 2N.
     */
    private int generateInnerCircle(int vbIndex, float uvO) {
        int startIndex = vbIndex + 1;
        float ang = 0;
        float height = 0;
        if(m_layerMask == 1) height = 0;
        else if(m_layerMask == 2) height = m_height;
        else height = m_height;

        if (m_normals) m_vb.putVerTexNor(0, 0, 0, 0.5f, 0.5f, 0, 0, 1);
        else m_vb.putVerTex(0, 0, 0, 0.5f, 0.5f);
        vbIndex++;
        for(int i = 0; i < m_numTeeths*2; i++) {
            float angInner = ang;
            float x = (float)Math.sin(angInner+gen_halfTeethAngleCircle) * gen_innerCircleRadius;
            float y = (float)Math.cos(angInner+gen_halfTeethAngleCircle) * gen_innerCircleRadius;

            float uc = x * uvO + 0.5f;
            float vc = y * uvO + 0.5f;
            if (m_normals) m_vb.putVerTexNor(x, y, height, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x, y, height, uc, vc);

            ang += gen_halfTeethAngle*2;

            m_ib.putIndex(vbIndex);
            m_ib.putIndex(startIndex);
            vbIndex++;
            // vbIndex has already moved past the current rim vertex. The modulo turns the last
            // step back to startIndex.
            int second = (vbIndex-startIndex)%(m_numTeeths*2)+startIndex;
            m_ib.putIndex(second);
        }
        return vbIndex;
    }

    /**
     * Builds the shaft wall: 10 segments of 36 degrees, each with a vertex at both z limits. The z
     * limits depend on the layer: -1.5h to 0.5h for layer 1, -0.5h to 1.5h for layer 2, and -1.5h
     * to 1.5h otherwise, where h is m_height.
     */
    private int generateAxisSide(int vbIndex, float uvO) {
        float axisRadiusCoord = m_axisRadius * uvO;
        float shaftFrontZ = 0.0f;
        float shaftBackZ = 0.0f;
        int vertexCount = 10;
        if(m_layerMask == 1) {
            shaftFrontZ = -m_height-m_height*0.5f;
            shaftBackZ = m_height*0.5f+m_height*0;
        } else if(m_layerMask == 2) {
            shaftFrontZ = 0-m_height*0.5f;
            shaftBackZ = m_height+m_height*0.5f;
        } else {
            shaftFrontZ = -m_height-m_height*0.5f;
            shaftBackZ = m_height+m_height*0.5f;
        }
        float ang = 0;
        int startIndex = vbIndex;
        for(int i = 0; i < vertexCount; i++) {
            // The offset of 0.5*pi/5 is half a 36-degree segment, so the cap and wall vertices
            // line up with each other.
            float x = (float)Math.sin(ang+0.5f*(float)Math.PI/5) * m_axisRadius;
            float y = (float)Math.cos(ang+0.5f*(float)Math.PI/5) * m_axisRadius;

            // The shaft uses a different texture origin, axisRadiusCoord, instead of 0.5.
            float uc = axisRadiusCoord + x * uvO;
            float vc = axisRadiusCoord + y * uvO;
            if (m_normals) {
                float lnInv = invLen(x, y, 0);
                m_vb.putVerTexNor(x, y, shaftFrontZ, uc, vc, x * lnInv, y * lnInv, 0 * lnInv);
                m_vb.putVerTexNor(x, y, shaftBackZ, uc, vc, x * lnInv, y * lnInv, 0 * lnInv);
            } else {
                m_vb.putVerTex(x, y, shaftFrontZ, uc, vc);
                m_vb.putVerTex(x, y, shaftBackZ, uc, vc);
            }

            ang += 2 * (float) Math.PI / vertexCount;

            int ob0 = (vbIndex+2-startIndex)%(vertexCount*2)+startIndex;
            int ob1 = (vbIndex+3-startIndex)%(vertexCount*2)+startIndex;
            m_ib.putIndex(vbIndex+0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(ob0);
            m_ib.putIndex(ob0);
            m_ib.putIndex(vbIndex+1);
            m_ib.putIndex(ob1);
            vbIndex+=2;
        }

        return vbIndex;
    }

    /**
     * Builds the shaft end cap as a 10-sided fan with the same layout as generateInnerCircle. The
     * cap sits at half of m_height for layer 1 and at 1.5 times m_height otherwise.
     */
    private int generateAxis(int vbIndex, float uvO) {
        float axisRadiusCoord = m_axisRadius * uvO;
        final int vertexCount = 10;
        int startIndex = vbIndex + 1;
        float ang = 0;
        float shaftFrontZ = 0.0f;
        if(m_layerMask == 1) {
            shaftFrontZ = m_height*0.5f+m_height*0;
        } else {
            shaftFrontZ = m_height+m_height*0.5f;
        }
        if (m_normals) m_vb.putVerTexNor(0, 0, 0, axisRadiusCoord + 0 * uvO, axisRadiusCoord + 0 * uvO, 0, 0, 1);
        else m_vb.putVerTex(0, 0, 0, axisRadiusCoord + 0 * uvO, axisRadiusCoord + 0 * uvO);
        vbIndex++;
        for(int i = 0; i < vertexCount; i++) {
            float x = (float)Math.sin(ang+0.5f*(float)Math.PI/5) * m_axisRadius;
            float y = (float)Math.cos(ang+0.5f*(float)Math.PI/5) * m_axisRadius;

            float uc = axisRadiusCoord + x * uvO;
            float vc = axisRadiusCoord + y * uvO;
            if (m_normals) m_vb.putVerTexNor(x, y, shaftFrontZ, uc, vc, 0, 0, 1);
            else m_vb.putVerTex(x, y, shaftFrontZ, uc, vc);

            ang += 2 * (float) Math.PI / vertexCount;

            m_ib.putIndex(vbIndex);
            m_ib.putIndex(startIndex);
            vbIndex++;
            int second = (vbIndex-startIndex)%vertexCount+startIndex;
            m_ib.putIndex(second);
        }
        return vbIndex;
    }

    /**
     * Computes the profile and then calls the generators in order, threading the vertex count
     * through them so each one's indices point at its own vertices. The return value is the total
     * number of vertices written, which should equal the count sized in the constructor.
     */
    public int fillVertexBuffer() {
        float uvScale = 0.0042f;

        // Radius 50 and teeth 10 give roots at 45, tips at 55, the inner ring at 40, and the ring
        // face and solid disc at 45.
        gen_lowerTeethRadius = m_radius - m_teethHeight*0.5f;
        gen_upperTeethRadius = m_radius + m_teethHeight*0.5f;
        gen_lowerRingRadius = gen_lowerTeethRadius - m_teethHeight*0.5f;
        gen_upperRingRadius = gen_lowerTeethRadius;
        gen_innerCircleRadius = gen_lowerTeethRadius;

        // For 10 teeth, h is 2*pi/40, about 9 degrees. The root half-width is 1.5h, 13.5 degrees.
        // The tip half-angle is asin(0.5*sin(h)*45/55), about 3.7 degrees, so the teeth taper.
        gen_halfTeethAngle = (2.0f * (float)Math.PI) / (m_numTeeths * 4);
        gen_halfTeethAngleUpper = (float)Math.asin(0.5*Math.sin(gen_halfTeethAngle)*gen_lowerTeethRadius/gen_upperTeethRadius);
        float gen_quarterTeethAngle = gen_halfTeethAngle*0.5f;
        gen_halfTeethAngleLower = gen_halfTeethAngle + gen_quarterTeethAngle;
        gen_halfTeethAngleCircle = gen_halfTeethAngleLower;

        // LIGHTWEIGHT shrinks the solid disc to a hub with radius teethHeight, leaving room for
        // the ring and spokes.
        if(m_type == GearType.LIGHTWEIGHT) {
            gen_halfTeethAngleCircle = gen_halfTeethAngle;
            gen_innerCircleRadius = m_teethHeight*1.0f;
        }

        int vcount = 0;
        if (m_3D) {
            vcount = generateTeeths(vcount,uvScale);
            vcount = generateTeethsSide(vcount,uvScale);
            vcount = generateInnerCircle(vcount,uvScale);
            if (m_type == GearType.LIGHTWEIGHT) {
                vcount = generateOuterRing(vcount,uvScale);
                vcount = generateOuterRingSide(vcount,uvScale);
                vcount = generateInnerCircleSide(vcount,uvScale);
                vcount = generateMidCircle(vcount, uvScale);
            }
            vcount = generateAxis(vcount,uvScale);
            vcount = generateAxisSide(vcount,uvScale);
        } else {
            vcount = generateTeeths(vcount,uvScale);
            vcount = generateInnerCircle(vcount,uvScale);
            if(m_type == GearType.LIGHTWEIGHT) {
                vcount = generateOuterRing(vcount,uvScale);
                vcount = generateSticks(vcount,uvScale);
            }
            vcount = generateAxis(vcount,uvScale);
        }
        return vcount;
    }

    public void renderShadow(Renderer renderer) {
        // Draws the same mesh displaced by (-10, +10) as a drop shadow, with the same rotation.
        renderer.setTransform(m_x - 10.0f, m_y + 10.0f, m_currentRotation);
        renderer.useVertexBuffer(m_vb);
        renderer.render(m_ib);
    }

    public void render(Renderer renderer) {
        renderer.setTransform(m_x, m_y, m_currentRotation);
        renderer.useVertexBuffer(m_vb);
        renderer.render(m_ib);
    }

    public void detach() {
        m_attachedTo = null;
    }

    public void detachFrom(Gear g) {
        // Only clears the link if it points at g. A link held in the other direction is left
        // alone.
        if(g == m_attachedTo) m_attachedTo = null;
    }

    /**
     * Static, so all gears share it. attachTo resets it before starting a recursive reattachment.
     */
    static int stackOverflowProtect = 0;
    /**
     * Reverses the chain so that this gear follows gear. First its current parent is asked,
     * recursively, to follow this gear, and then the link is replaced. A gear with positive speed
     * stops the reversal and keeps its link. Past 24 nested calls the method returns without
     * changing anything.
     */
    public void attachToRecursive(Gear gear) {
        if(m_angularSpeed > 0) return; //avoid conflicts
        stackOverflowProtect++;
        if(stackOverflowProtect>24) return; //guard against runaway recursion


        if(m_attachedTo != null) {
            m_attachedTo.attachToRecursive(this);
            //revert recursive direction only if needed
            if(m_stackedAttachment) {
                m_attachedTo.m_stackedAttachment = true;
                m_stackedAttachment = false;
            }
        }
        m_attachedTo = gear;
    }

    public void attachTo(Gear gear) {
        //avoid circular dependencies
        if(gear.m_attachedTo == this) return;
        // Already linked in this direction. The line above covers the opposite direction.
        if(m_attachedTo == gear) return;
        // True when this gear drives and gear does not. In that case gear should follow this one,
        // not the other way round.
        final boolean avoidAttachment = m_angularSpeed > 0 && gear.m_angularSpeed == 0; //avoid conflicts

        //check if gear freewheels, on circular pattern
        boolean freewheels = false;
        Gear trace = gear;
        // Walks at most 24 links up from gear. Reaching a non-zero speed means gear's chain is
        // driven. Reaching null means it turns freely. Running out of steps returns without
        // attaching.
        for(int i = 0; i < 25; i++) {
            if(i==24) {
                return;
            }
            if(trace.m_angularSpeed != 0) {
                freewheels = false;
                break;
            }
            trace = trace.m_attachedTo;
            if(trace == null) {
                freewheels = true;
                break;
            }
        }

        // If gear's chain is free, or this gear drives it, gear's chain is reversed so it follows
        // this gear.
        if(freewheels || avoidAttachment) {
            stackOverflowProtect = 0;
            gear.attachToRecursive(this);
        } else {
            // If this gear was stacked onto its parent, that parent is re-pointed to follow this
            // gear through the shaft. The pair stays together while this gear meshes with gear.
            if(m_attachedTo != null && m_stackedAttachment) {
                m_attachedTo.m_attachedTo = this;
                m_attachedTo.m_stackedAttachment = true;
                m_stackedAttachment = false;
            }
            m_attachedTo = gear;
        }
    }

    /**
     * Scratch result reused by every collision call on this gear. Its fields hold only the most
     * recent call's values.
     */
    GearCollisionResponse response = new GearCollisionResponse();
    /**
     * Tests ga against gb and fills collisionResponse with the move to apply to ga. An overlap
     * (len < dist) pushes ga away from gb until the centres are dist apart. With fullCheck, a gap
     * within ga's tooth height also counts, and the positive diff pulls ga in to exactly dist so
     * the teeth mesh.
     */
    public static boolean utilCheckCollision(Gear ga, Gear gb, GearCollisionResponse collisionResponse, boolean fullCheck) {
        float dist = ga.m_radius + gb.m_radius;
        float distTH = ga.m_radius + gb.m_radius + ga.m_teethHeight;
        float dx = gb.m_x - ga.m_x;
        float dy = gb.m_y - ga.m_y;
        float len = (float)Math.sqrt(dx*dx+dy*dy);

        collisionResponse.collision = false;
        collisionResponse.attachment = false;
        collisionResponse.x = 0;
        collisionResponse.y = 0;

        boolean obscureDualLayer = false;
        boolean toothContact = false;
        { // ... both ga,gb (main) gears main layer
            // if of diff layer, just check for circle collision
            if ((ga.m_layerMask & gb.m_layerMask) == 0) {
                // Gears on disjoint layers only collide with the larger gear's body plus ga's
                // teeth and axis, and never attach.
                obscureDualLayer = true;
                dist = (ga.m_radius > gb.m_radius ? ga.m_radius : gb.m_radius) + (ga.m_teethHeight + ga.m_axisRadius);
            } else  {
                // Example: radii 50 and 30 with teeth 10 give dist 80 and distTH 90. Centres 85
                // apart make diff +5, so ga moves 5 toward gb and ends 80 away.
                if (fullCheck && len <=distTH && len >= dist) {
                    toothContact = true;
                }
            }
        }
        if (!(len >= dist) || toothContact) {
            float diff = -(dist - len);
            collisionResponse.x = (dx/len)*diff;
            collisionResponse.y = (dy/len)*diff;
            collisionResponse.collision = true;
            collisionResponse.attachment = obscureDualLayer == false;
            return true;
        }

        return false;
    }

    /**
     * Returns the gear on the same shaft as gear: its own parent when its flag is set, or else the
     * first gear in list that follows gear with the flag set. Returns null when there is neither.
     */
    public static Gear getStackedGear(Gear gear, ArrayList<Gear> list) {
        Gear stackedGear = gear.m_attachedTo;
        if(stackedGear != null && gear.m_stackedAttachment) {
            // ... it's ok
        } else {
            stackedGear = null;
            for (Gear gb : list) {
                if (gb.m_attachedTo == gear && gb.m_stackedAttachment) {
                    stackedGear = gb;
                    break;
                }
            }
        }
        return stackedGear;
    }

    /**
     * Static totals of every push applied since the last reset in setPositionWithSnapAndCollision.
     * They are shared across all gears.
     */
    static float collisionResponseX = 0;
    static float collisionResponseY = 0;
    /**
     * Places this gear at the requested point, then runs up to 10 passes over all other gears.
     * Each pass pushes the gear out of overlaps or snaps it into tooth contact, attaches it to
     * gears on a shared layer that it touches, and detaches both directions from gears it no
     * longer touches. The loop ends early after a pass with no movement.
     */
    public void checkCollisionsAndApplyResponse(float checkPointX, float checkPointY, ArrayList<Gear> gears) {
        //it's a bummer looking for stacked gears every time
        Gear stackedGear = getStackedGear(this, gears);

        // Start from the requested position
        m_x = checkPointX;
        // The stacked partner is found before moving, because it must be excluded from the tests
        // and carried along.
        m_y = checkPointY;

        Gear ga = this;

        int iterations = 10;
        for(int i = 0; i < iterations; i++) {
            boolean gearsMovedSinceLastIteration = false;
            for (Gear gb : gears) {
                // The gear on the same shaft overlaps this one by design, so it is skipped.
                if (ga == gb) continue;
                if (stackedGear == gb) continue;

                { // ... ga main gear collision
                    if (utilCheckCollision(ga, gb, response, true)) {
                        //reposition gear
                        ga.m_x += response.x;
                        // Later gears in the same pass see the moved position, which is why
                        // repeated passes are needed to settle.
                        ga.m_y += response.y;
                        collisionResponseX += response.x;
                        collisionResponseY += response.y;
                        gearsMovedSinceLastIteration = true;
                        if(response.attachment) ga.attachTo(gb);
                    } else {
                        ga.detachFrom(gb);
                        gb.detachFrom(ga);
                    }
                }

                if(stackedGear != null) {
                    // The shaft partner is moved onto this gear's spot and tested against the same
                    // gb. Any push is applied to this gear, so the pair moves together, while
                    // attaching and detaching apply to the partner.
                    ga = stackedGear; // swap movin gear
                    ga.m_x = this.m_x;
                    ga.m_y = this.m_y;

                    { // ... ga main gear collision
                        if (utilCheckCollision(ga, gb, response, true)) {
                            //reposition gear
                            this.m_x += response.x;
                            this.m_y += response.y;
                            collisionResponseX += response.x;
                            collisionResponseY += response.y;
                            gearsMovedSinceLastIteration = true;
                            if(response.attachment) ga.attachTo(gb);
                        } else {
                            ga.detachFrom(gb);
                            gb.detachFrom(ga);
                        }
                    }

                    // Restores ga so the next gb is tested against this gear first.
                    ga = this;
                }
            }
            if(! gearsMovedSinceLastIteration) break;
        }
    }

    /**
     * Checks plain overlap only (fullCheck false), both for this gear and for its shaft partner at
     * the partner's own position. The position counts as stable when the deepest overlap is no
     * more than half a tooth height; teeth of 10 allow up to 5. Nothing is moved.
     */
    public boolean checkIfStablePosition(ArrayList<Gear> gears) {
        //it's a bummer looking for stacked gears every time
        final Gear stackedGear = getStackedGear(this, gears);
        float gearsMaxPenetration = 0;
        for (Gear gb : gears) {
            if (this == gb) continue;
            if (stackedGear == gb) continue;

            { // ... ga main gear collision
                if (utilCheckCollision(this, gb, response, false)) {
                    // ... circle collision detected
                    float penetDepth = (float) Math.sqrt(response.x * response.x + response.y * response.y);
                    if(penetDepth > gearsMaxPenetration) {
                        gearsMaxPenetration = penetDepth;
                    }
                }
            }

            if(stackedGear != null) {
                Gear ga = stackedGear;

                { // ... stacked gear collision
                    if (utilCheckCollision(ga, gb, response, false)) {
                        // ... circle collision detected
                        float penetDepth = (float) Math.sqrt(response.x * response.x + response.y * response.y);
                        if(penetDepth > gearsMaxPenetration) {
                            gearsMaxPenetration = penetDepth;
                        }
                    }
                }
            }
        }
        if(gearsMaxPenetration > m_teethHeight*0.5f) return false;
        return true;
    }

    public void setPositionWithSnapAndCollision(float checkPointX, float checkPointY, ArrayList<Gear> gears) {
        // Resets the shared totals so they hold only the pushes from this placement.
        collisionResponseX = 0;
        collisionResponseY = 0;
        checkCollisionsAndApplyResponse(checkPointX, checkPointY, gears);
    }
}
